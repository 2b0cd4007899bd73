package cn.wildfire.chat.kit;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Stand-in for the chat UI kit's base activity: content from contentLayout(), bound with
 * ButterKnife, then afterViews(); the options menu from menu(), then afterMenus(menu); unbound on
 * destroy.
 */
public abstract class WfcBaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentLayout());
        unbinder = ButterKnife.bind(this);
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu() != 0) {
            getMenuInflater().inflate(menu(), menu);
        }
        afterMenus(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    protected abstract int contentLayout();

    protected int menu() {
        return 0;
    }

    protected void afterViews() {
    }

    protected void afterMenus(Menu menu) {
    }
}
