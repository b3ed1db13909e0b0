/*
 * Declares a memberless annotation that lives only in source. Kotlin may place it on classes and
 * properties. Java may place it only on type declarations.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.CLASS, AnnotationTarget.PROPERTY})
@kotlin.annotation.MustBeDocumented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface ClassAndPropertyMarker {
}
