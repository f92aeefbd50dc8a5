/*
 * Serializable holder of a player's id, nickname, sex and token, filled once by the constructor.
 */
package com.xy.common.data;

import java.io.Serializable;

public class XYUserInfo implements Serializable {
    public String id;
    public String nickName;
    public String sex;
    public String token;

    public XYUserInfo(String id, String nickName, String sex, String avatar, String overtime, String token) {
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.token = token;
    }
}
