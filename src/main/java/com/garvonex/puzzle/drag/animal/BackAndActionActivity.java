/*
 * Builds a screen from one layout, with an action-bar icon and an Up arrow, and lets the subclass
 * inflate its board into the layout's stub before onCreateExtra runs. The Restart action is always
 * added to the menu but is shown only while actionEnabled and canRestart both hold. A tap on it
 * checks canRestart again, pauses the game and asks a yes/no question: Yes runs onRestartGame, and
 * closing the question runs onGameResume. Up is routed to onBackPressed, so a subclass that
 * overrides Back handles both.
 */
package com.garvonex.puzzle.drag.animal;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

/**
 * An activity under the framework action bar: its icon, an Up that acts as Back, and a Restart
 * action that asks first. The subclass fills the board stub and says when Restart is offered.
 */
public abstract class BackAndActionActivity extends Activity {
    private static final int MENU_RESTART = 1;
    /**
     * Starts true, so only canRestart decides visibility until a subclass calls
     * setActionEnabled(false).
     */
    private boolean actionEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_and_action);
        ActionBar actionBar = getActionBar();
        actionBar.setIcon(getIconRes());
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The board is built before onCreateExtra, so the subclass's extra setup can already find
        // the board's views.
        createBoard(findViewById(R.id.view_stub_board));
        onCreateExtra(savedInstanceState);
    }

    protected abstract void onCreateExtra(Bundle savedInstanceState);

    protected abstract int getIconRes();

    protected abstract View createBoard(ViewStub stub);

    protected abstract boolean canRestart();

    protected abstract int getRestartTitleRes();

    protected abstract int getRestartMessageRes();

    protected abstract void onRestartGame();

    /**
     * Runs while the restart question shows.
     */
    protected void onGamePause() {
    }

    /**
     * Runs when the restart question closes, whatever the answer.
     */
    protected void onGameResume() {
    }

    protected void setActionEnabled(boolean enabled) {
        actionEnabled = enabled;
        // Makes the framework call onPrepareOptionsMenu again, which is where the flag takes
        // effect.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_RESTART, Menu.NONE, getRestartTitleRes())
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item exists because onCreateOptionsMenu runs before the first prepare; canRestart is
        // read only here, so a change in it shows only after the menu is invalidated.
        menu.findItem(MENU_RESTART).setVisible(actionEnabled && canRestart());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // canRestart is checked again because the menu on screen may date from before its last
        // change.
        if (item.getItemId() == MENU_RESTART && canRestart()) {
            confirmRestart();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmRestart() {
        // The dismiss listener fires after Yes, after No and after a back-out, so each onGamePause
        // here is paired with one onGameResume.
        onGamePause();
        new AlertDialog.Builder(this)
                .setTitle(getRestartTitleRes())
                .setMessage(getRestartMessageRes())
                .setPositiveButton(android.R.string.yes, (dialog, which) -> onRestartGame())
                .setNegativeButton(android.R.string.no, null)
                .setOnDismissListener(dialog -> onGameResume())
                .show();
    }
}
