/*
 * Stand-in for the Tencent YSDK relation result (the real SDK is not on Maven Central).
 * The project only names the type; it carries nothing.
 */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
