/*
 * Room database holding the single User table, handed out as one lazily built instance through
 * getInstance.
 */
package com.global.skillindia.RoomforSwitchAccounts;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Version 1 with no exported schema; changing User's columns needs a version bump and a migration,
 * or Room fails when it opens an older database.
 */
@Database(entities = {User.class}, version = 1, exportSchema = false)
public abstract class UserDatabase extends RoomDatabase {
    private static UserDatabase instance;

    public abstract UserDao userDao();

    // Synchronized so two threads cannot both see null and build two databases; the application
    // context keeps the instance from holding an activity.
    public static synchronized UserDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), UserDatabase.class, "user_database")
                    .build();
        }
        return instance;
    }
}
