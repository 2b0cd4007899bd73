package cn.wildfire.chat.kit.contact;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the chat UI kit's screen that sets the payment password: a plain screen.
 */
public class SetzhifupassActivity extends AppCompatActivity {
}
