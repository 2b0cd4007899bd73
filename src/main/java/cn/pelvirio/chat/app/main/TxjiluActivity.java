package cn.pelvirio.chat.app.main;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Withdrawal records of the larger program; the withdraw screen's menu opens it.
 */
public class TxjiluActivity extends AppCompatActivity {
}
