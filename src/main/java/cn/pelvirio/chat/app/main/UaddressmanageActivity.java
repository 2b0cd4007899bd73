package cn.pelvirio.chat.app.main;

import androidx.appcompat.app.AppCompatActivity;

/**
 * USDT address manager of the larger program; the withdraw screen opens it when no address is saved.
 */
public class UaddressmanageActivity extends AppCompatActivity {
}
