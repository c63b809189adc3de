/*
 * Base activity that registers every created screen with the MyApplication singleton and gives
 * subclasses typed view lookups and a long toast.
 */
package com.cynevan.xfxg.global;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class BaseActivity extends Activity
{

	protected String TAG = getClass().getSimpleName();

	protected Activity mAc = this;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		MyApplication.getInstance().addActivity( this );
	}

	protected Button findButtonById( int id )
	{
		// The cast throws ClassCastException if the id belongs to a view of another type.
		return (Button) findViewById( id );
	}

	protected ToggleButton findToggleButtonById( int id )
	{
		return (ToggleButton) findViewById( id );
	}

	protected TextView findTextViewById( int id )
	{
		return (TextView) findViewById( id );
	}

	protected void Toast( String content )
	{
		android.widget.Toast.makeText( mAc, content, Toast.LENGTH_LONG ).show();
	}

}
