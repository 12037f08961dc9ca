/*
 * Shows the accounts stored through UserViewModel as a list, lets the user delete them one by one
 * or all at once, and opens Access to add another account. onCreate calls init, which loads the
 * logo from shared preferences with Glide, wires the buttons and starts observing the user list.
 * Each list delivery replaces Alluser and rebuilds the adapter. The same pass reads the saved
 * userToken into authToken, which the delete-all path then uses to spare the active account.
 * Deletions go through the view model, so the screen changes only when the observed list is
 * delivered again.
 */
package com.global.skillindia.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.skillindia.R;
import com.global.skillindia.RoomforSwitchAccounts.User;
import com.global.skillindia.RoomforSwitchAccounts.UserAdapter;
import com.global.skillindia.RoomforSwitchAccounts.UserViewModel;
import com.global.skillindia.Utils.Helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwitchActivity extends AppCompatActivity implements UserAdapter.onDeleteUserClicklistener {
    ImageView applicationLogo;
    RecyclerView allusersrec;
    String applicationLogoUrl, BaseUrl;
    Context context;
    LinearLayout addaccount;
    Button deleteAll;
    TextView noaccount;
    /**
     * Stays empty until the first list delivery, which sets it to the saved userToken or
     * "loggedOut"; the delete-all button treats empty as not ready yet.
     */
    String authToken = "";
    UserViewModel viewModel;
    /**
     * Holds the latest list delivered by the observer; it starts empty, so delete-all only shows
     * the wait message until the first delivery.
     */
    List<User> Alluser = new ArrayList<>();
    View addaccountview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
        context = this;
        init();
    }

    private void init() {
        applicationLogo = findViewById(R.id.applicationLogo);
        allusersrec = findViewById(R.id.allusersrec);
        deleteAll = findViewById(R.id.deleteAll);
        noaccount = findViewById(R.id.noaccount);
        addaccount = findViewById(R.id.addaccount);
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        BaseUrl = sharedPreferences.getString("baseUrl", "");
        applicationLogoUrl = sharedPreferences.getString("applicationLogoUrl", "");
        // An empty logo URL skips the Glide load, leaving the ImageView as the layout defines it;
        // load errors thrown here are only printed.
        if (!applicationLogoUrl.equals("")) {
            try {
                Glide.with(this).asBitmap().load(applicationLogoUrl).into(applicationLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // With this activity as lifecycle owner, deliveries arrive only while it is started, and
        // the observer is removed when it is destroyed.
        viewModel.getAllUsers().observe(this, new androidx.lifecycle.Observer<List<User>>() {
            @Override
            public void onChanged(List<User> users) {
                Log.e("onChanged", users.size() + "    ");
                if (users == null || context == null)
                    return;
                // The no-account message shows only for an empty list: 0 users gives VISIBLE, 3
                // users gives GONE.
                noaccount.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
                Alluser = users;
                initUserListRecyclerView(users);
            }
        });


        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a delivered, non-empty list and a token already read, otherwise the user
                // is asked to wait. With exactly one stored account the dialog isn't offered,
                // since that single entry is treated as the active one.
                if (Alluser != null && !Alluser.isEmpty() && !authToken.equals("")) {
                    if (Alluser.size() > 1) {
                        DeleteAllUsersDialog();
                    } else {
                        Toast.makeText(context, "Can't Delete Activated Account", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(context, "wait a sec", Toast.LENGTH_SHORT).show();
            }
        });
        addaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwitchActivity.this, Access.class);
                intent.putExtra("Switch", 1);
                startActivity(intent);
            }
        });
        // Access.notlogin is a static flag on Access; when it is set, the add-account row,
        // addaccountview and the delete-all button are hidden, leaving only the list.
        if (Access.notlogin) {
            addaccount.setVisibility(View.GONE);
            deleteAll.setVisibility(View.GONE);
            addaccountview = findViewById(R.id.addaccountview);
            addaccountview.setVisibility(View.GONE);
        }
    }

    private void DeleteAllUsersDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete all accounts.");
        builder.setTitle("Delete All Accounts");
        builder.setCancelable(true);
        builder.setPositiveButton("Delete All", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes every user except the one whose id equals authToken, so the signed-in
                // account survives: with users A, B, C and a token equal to B's id, only A and C
                // are deleted.
                for (User user : Alluser) {
                    if (!user.getId().equals(authToken)) viewModel.deleteUser(user);
                }
                Toast.makeText(context, "Deleted All", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void initUserListRecyclerView(List<User> users) {
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // Reread on each delivery so the adapter receives the current token; with no saved token
        // the value becomes "loggedOut".
        authToken = sharedPreferences.getString("userToken", "loggedOut");
        // Reverses a copy: the list the LiveData keeps is delivered again, e.g. after a rotation.
        users = new ArrayList<>(users);
        // Reversed so the last user in the delivered order is listed first: [A, B, C] is shown as
        // C, B, A.
        Collections.reverse(users);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // A new adapter and layout manager are built on every delivery rather than updating the
        // existing adapter.
        UserAdapter adapter = new UserAdapter(context, users, authToken, this);
        allusersrec.setAdapter(adapter);
        allusersrec.setLayoutManager(linearLayoutManager);

    }

    /**
     * Public with a single View parameter, the form an XML onClick handler needs; it runs the
     * default back behaviour.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Called by UserAdapter for a single row's delete; unlike delete-all there is no confirmation
     * and no comparison with authToken here.
     */
    @Override
    public void onDeleteUsersClicklistener(User user) {
        viewModel.deleteUser(user);
    }
}
