/*
 * Holds one custom permission name as a string constant.
 */
package com.evlevik.weixin;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.evlevik.weixin.permission.JPUSH_MESSAGE";
    }
}
