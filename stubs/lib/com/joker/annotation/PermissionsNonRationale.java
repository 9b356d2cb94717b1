/*
 * Stand-in for Permissions4M (com.joker.annotation.PermissionsNonRationale): marks the method to
 * call when the permission request with one of these codes is denied for good (no rationale any
 * more); the method gets (int requestCode, Intent settingIntent). Calls go through the committed
 * <Activity>$$PermissionsProxy class; the annotation documents the mapping.
 */
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionsNonRationale {
    int[] value();
}
