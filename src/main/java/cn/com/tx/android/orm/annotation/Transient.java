/*
 * Marker annotation with no members, kept at run time and allowed only on fields.
 */
package cn.com.tx.android.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
/**这个注解用此来忽略对象中的某个字段*/
public @interface Transient {

}
