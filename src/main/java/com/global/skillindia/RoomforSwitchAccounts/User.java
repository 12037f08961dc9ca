/*
 * Room entity for one saved account, stored in user_table with its nested UserSchema turned into a
 * column through UserSchemaConverter. The constructor sets every field once, the getters read them
 * back, and getEmail reaches into the stored UserSchema.
 */
package com.global.skillindia.RoomforSwitchAccounts;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.global.skillindia.JSONSchemas.UserSchema;

/**
 * A saved account for switching: the sign-in token is its id, and it keeps what SignInActivity
 * needs to sign in as it again (school, base URL, api key, email from the UserSchema, password).
 */
@Entity(tableName = "user_table")
@TypeConverters(UserSchemaConverter.class)
public class User {
    /**
     * The token is the primary key. Because UserDao inserts with IGNORE, saving an account whose
     * token is already stored leaves the earlier row unchanged.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String applicationLogoUrl;
    private String baseUrl;
    private String apiKey;
    private int schoolId;
    private String name;
    private UserSchema userSchema;
    private String imageUrl;
    /**
     * Stored as given; UserDao.updatePassword rewrites this column for the row matched by id.
     */
    private String password;

    public User(@NonNull String id, String applicationLogoUrl, String baseUrl, String apiKey, int schoolId,
                String name, UserSchema userSchema, String imageUrl, String password) {
        this.id = id;
        this.applicationLogoUrl = applicationLogoUrl;
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
        this.schoolId = schoolId;
        this.name = name;
        this.userSchema = userSchema;
        this.imageUrl = imageUrl;
        this.password = password;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getApplicationLogoUrl() {
        return applicationLogoUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getName() {
        return name;
    }

    public UserSchema getUserSchema() {
        return userSchema;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns null instead of throwing when no UserSchema was stored, so UserAdapter can pass the
     * result straight to setText.
     */
    public String getEmail() {
        return userSchema == null ? null : userSchema.getEmail();
    }
}
