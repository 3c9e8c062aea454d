package com.galletro.sonic.esb.camel;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link BindingStrategy} class whose instances are not copied from an
 * endpoint onto the exchanges it creates. Binding strategies without this
 * annotation are stored as an exchange property and picked up by the producer.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NonStickyBindingStrategy {
}
