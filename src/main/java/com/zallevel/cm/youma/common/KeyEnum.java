/*
 * Four fixed key identifiers whose constant names serve as stable lookup keys.
 */
package com.zallevel.cm.youma.common;

public enum KeyEnum {
    VIDEO_ID, VIDEO_PATH, ERROR_MESSAGE, ACTIVITY_BUNDLE_KEY
}
