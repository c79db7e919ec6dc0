package com.lanrato.riversdk.core.login.model;

/**
 * How the user signed in.
 */
public enum UserType {
    NORMAL_TYPE, ANYNOMOUS_TYPE, FACEBOOK_TYPE, NULL_TYPE;

    /**
     * The type of that name, as the account storage saved it; NULL_TYPE for anything else.
     */
    public static UserType toUserType(String name) {
        for (UserType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return NULL_TYPE;
    }
}
