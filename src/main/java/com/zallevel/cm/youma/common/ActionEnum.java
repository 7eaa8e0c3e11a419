/*
 * Fixed set of four user action kinds: like, comment, favorite and share.
 */
package com.zallevel.cm.youma.common;

public enum ActionEnum {
    LIKE, COMMENT, FAVORITE, SHARE
}
