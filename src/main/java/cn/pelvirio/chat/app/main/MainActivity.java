package cn.pelvirio.chat.app.main;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen of the larger program; the splash opens it when a user is stored.
 */
public class MainActivity extends AppCompatActivity {
}
