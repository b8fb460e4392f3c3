package uk.co.beldanor.lib.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * One instance per AppComponent, that is one for the whole application.
 */
@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AmberAppScope {
}
