package com.global.skillindia.RoomforSwitchAccounts;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * The saved accounts. Writes run on Room's query executor, off the main thread; the LiveData Room
 * returns posts each new list back to the main thread.
 */
public class UserViewModel extends AndroidViewModel {
    private final UserDao userDao;
    private final Executor executor;
    private final LiveData<List<User>> mAllUsers;

    public UserViewModel(@NonNull Application application) {
        super(application);
        UserDatabase database = UserDatabase.getInstance(application);
        userDao = database.userDao();
        executor = database.getQueryExecutor();
        mAllUsers = userDao.getAllUsers();
    }

    public LiveData<List<User>> getAllUsers() {
        return mAllUsers;
    }

    public void insert(User user) {
        executor.execute(() -> userDao.insert(user));
    }

    public void deleteUser(User user) {
        executor.execute(() -> userDao.deleteUser(user));
    }

    public void updatePassword(String id, String password) {
        executor.execute(() -> userDao.updatePassword(id, password));
    }
}
