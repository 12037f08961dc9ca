package com.global.skillindia.RoomforSwitchAccounts;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface UserDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(User user);

    @Delete
    void deleteUser(User user);

    @Query("UPDATE user_table SET password = :password WHERE id = :id")
    void updatePassword(String id, String password);

    /**
     * In the order the accounts were saved; SwitchActivity reverses it to list the newest first.
     */
    @Query("SELECT * FROM user_table ORDER BY rowid")
    LiveData<List<User>> getAllUsers();
}
