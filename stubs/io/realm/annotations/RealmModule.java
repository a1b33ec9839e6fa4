// Stands in for Realm Java's public API (io.realm.annotations.RealmModule).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the model classes a module brings into a Realm's schema (RealmConfiguration.Builder.modules).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {

    Class<?>[] classes() default {};
}
