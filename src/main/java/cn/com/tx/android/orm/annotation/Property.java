/*
 * Field annotation kept at run time so reflection can read it; both column name and default value
 * are empty unless given.
 */
package cn.com.tx.android.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
	//数据库中的字段名
	String column() default "";
	//默认值，请适用双引号
	String defaultValue() default "";
}
