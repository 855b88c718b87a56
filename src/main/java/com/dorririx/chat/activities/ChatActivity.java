/*
 * Sets up the chat screen. It runs preCreate and the base creation, sets the window background to
 * the black_o_20 color, initializes the shared ChatSession singleton, and opens ChatListFragment
 * as the first fragment. setScreenTag sets the inherited screenTag field to a fixed name.
 */
package com.dorririx.chat.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;

import com.dorririx.chat.R;
import com.dorririx.chat.fragments.ChatListFragment;
import com.dorririx.chat.session.ChatSession;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.util.AppContext;

public class ChatActivity extends BaseActivity {

    @Override
    public void setScreenTag() {
        screenTag = "ChatActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // preCreate runs before super.onCreate, so whatever it prepares is ready before the base
        // activity is created.
        preCreate();
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.black_o_20, null)));
        ChatSession chatSession = ChatSession.getInstance();
        chatSession.initialize();
        AppContext.openFragment(this, new ChatListFragment(), true, 0);
    }

}
