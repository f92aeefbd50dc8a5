/*
 * Plain holder for a logged-in user's id, token and overtime.
 */
package com.xy.common.data;

public class LoginUserInfo {
    public String xyuid;
    public String token;
    public String overtime;
}
