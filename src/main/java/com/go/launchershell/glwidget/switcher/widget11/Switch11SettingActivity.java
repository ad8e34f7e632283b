package com.go.launchershell.glwidget.switcher.widget11;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.go.launchershell.glwidget.switcher.SwitchItemFactory;

/**
 * The 1x1 widget's configuration screen, started by the launcher with the widget's extras. The
 * user picks one of the switches 1..19; confirm stores it for the widget id (SwitchQueryHandler),
 * hands the launcher's extras back with the config-finish broadcast and closes.
 */
public class Switch11SettingActivity extends Activity {
	Bundle resultExtras;
	SwitchQueryHandler queryHandler;
	int widgetId;
	int switchId;
	private ListView switchList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch11_setting);
		resultExtras = getIntent().getExtras();
		if (resultExtras != null) {
			widgetId = resultExtras.getInt("gowidget_Id");
		}
		queryHandler = new SwitchQueryHandler(this, getContentResolver());

		SwitchItemFactory switches = new SwitchItemFactory(this, false, 1);
		String[] names = new String[19];
		for (int i = 0; i < names.length; i++) {
			names[i] = getString(switches.getSwitch(i + 1).nameResId);
		}
		switchList = findViewById(R.id.switch_list);
		switchList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, names));
		switchList.setItemChecked(0, true);
		findViewById(R.id.confirm).setOnClickListener(new ConfirmClickListener(this));
	}

	/**
	 * Row i of the list is switch id i + 1.
	 */
	void applySettings() {
		switchId = switchList.getCheckedItemPosition() + 1;
	}
}
