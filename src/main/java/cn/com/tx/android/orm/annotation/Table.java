/*
 * Class-level annotation kept at run time; value has no default, so every use must supply it.
 */
package cn.com.tx.android.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	//数据库中的表名
	String value();
}
