/*
 * Field annotation kept at run time, marking the primary key with an optional column name.
 */
package cn.com.tx.android.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	//数据库中的id,如果不对应属性，就会将默认的值，自增
	String column() default "";
}
