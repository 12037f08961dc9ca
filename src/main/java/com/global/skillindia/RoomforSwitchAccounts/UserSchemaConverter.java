/*
 * Room type converters that store a User's UserSchema as Gson JSON text in one column and rebuild
 * it with Gson when the row is read.
 */
package com.global.skillindia.RoomforSwitchAccounts;

import androidx.room.TypeConverter;

import com.global.skillindia.JSONSchemas.UserSchema;
import com.google.gson.Gson;

/**
 * Stores a User's UserSchema as its JSON text.
 */
public class UserSchemaConverter {

    @TypeConverter
    public static String fromUserSchema(UserSchema userSchema) {
        return new Gson().toJson(userSchema);
    }

    @TypeConverter
    public static UserSchema toUserSchema(String json) {
        return new Gson().fromJson(json, UserSchema.class);
    }
}
