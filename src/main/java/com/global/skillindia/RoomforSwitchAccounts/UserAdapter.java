/*
 * Each row is inflated once in onCreateViewHolder and rebound in onBindViewHolder, which compares
 * the user's id with activeToken to choose the row's visible views and click handlers. Deleting is
 * left to the listener. Switching sets a static flag on Access and starts SignInActivity with the
 * account's stored fields as extras.
 */
package com.global.skillindia.RoomforSwitchAccounts;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.global.skillindia.Activities.Access;
import com.global.skillindia.Activities.SignInActivity;
import com.global.skillindia.R;

import java.util.List;

/**
 * The saved accounts, the one whose id equals the active token marked. Tapping another account
 * signs in as it through SignInActivity; the delete button hands the account to the listener.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    private Context mContext;
    private List<User> mUsers;
    /**
     * Fixed at construction with no setter, so moving the active marker to another account needs a
     * new adapter.
     */
    private String activeToken;
    /**
     * Receives the tapped User; the adapter removes nothing itself, so the row goes away only if
     * the caller changes the list.
     */
    private onDeleteUserClicklistener listener;

    public interface onDeleteUserClicklistener {
        void onDeleteUsersClicklistener(User user);
    }

    public UserAdapter(Context context, List<User> users, String activeToken, onDeleteUserClicklistener listener) {
        mContext = context;
        mUsers = users;
        this.activeToken = activeToken;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User user = mUsers.get(position);
        boolean active = user.getId().equals(activeToken);
        holder.userName.setText(user.getName());
        holder.userEmail.setText(user.getEmail());
        // The active account is marked and can be neither deleted nor switched to.
        holder.activeAccount.setVisibility(active ? View.VISIBLE : View.GONE);
        holder.deleteUser.setVisibility(active ? View.GONE : View.VISIBLE);
        // Set on every row, active ones included, though on the active row the button is hidden.
        holder.deleteUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteUsersClicklistener(user);
            }
        });
        // Setting null on the active row matters because holders are recycled: a row reused for
        // the active account would otherwise keep the switch handler of its previous user.
        holder.itemView.setOnClickListener(active ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the activity starts; because the field is static, it stays 2 for
                // later readers until other code changes it.
                Access.fromswitch = 2;
                Intent intent = new Intent(mContext, SignInActivity.class);
                // Extra keys are plain strings in mixed styles, such as school_id, BaseUrl and
                // apiKey; the receiving side must use these exact spellings.
                intent.putExtra("school_id", user.getSchoolId());
                intent.putExtra("applicationLogoUrl", user.getApplicationLogoUrl());
                intent.putExtra("BaseUrl", user.getBaseUrl());
                intent.putExtra("email", user.getEmail());
                intent.putExtra("apiKey", user.getApiKey());
                intent.putExtra("userPassword", user.getPassword());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The adapter keeps the caller's list reference, so after that list changes the caller
        // must notify the adapter before new rows appear.
        return mUsers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView userName, userEmail, activeAccount;
        Button deleteUser;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.userName);
            userEmail = (TextView) itemView.findViewById(R.id.userEmail);
            activeAccount = (TextView) itemView.findViewById(R.id.activeAccount);
            deleteUser = (Button) itemView.findViewById(R.id.deleteUser);
        }
    }
}
