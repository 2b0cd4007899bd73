package cn.pelvirio.chat.app.login;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Login screen of the larger program; the splash opens it when no user is stored.
 */
public class LoginActivity extends AppCompatActivity {
}
