/*
 * Builds a counter widget: a number label between add and minus buttons, with the count kept from
 * 1 to 99. The constructor inflates the layout into this view and makes it the click handler for
 * both buttons. onClick steps the count, shows it and passes it to the CountChange listener, so
 * setListen must run before the first click.
 */
package com.prisatix.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisatix.yichekecar.R;

public class AdditionAndSubtraction extends LinearLayout implements View.OnClickListener {
	private TextView number;
	private int currentnumber = 1;
	public CountChange countchange;
	public void setListen(CountChange countchange) {
		this.countchange = countchange;
	}
	public interface CountChange {
		public void count(int number);
	}

	public AdditionAndSubtraction(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.additionandsubtraction, this);
		View add = view.findViewById(R.id.add);
		View minus = view.findViewById(R.id.minus);
		add.setOnClickListener(this);
		minus.setOnClickListener(this);
		number = (TextView) view.findViewById(R.id.number);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add:
			// At 99, add keeps 99 but still refreshes the label and calls the listener.
			if (currentnumber != 99) {
				currentnumber++;
			} else {
				currentnumber = 99;
			}
			number.setText(String.valueOf(currentnumber));
			countchange.count(currentnumber);
			break;
		case R.id.minus:
			// At 1, minus keeps 1 but still refreshes the label and calls the listener.
			if (currentnumber != 1) {
				currentnumber--;
			} else {
				currentnumber = 1;
			}
			number.setText(String.valueOf(currentnumber));
			countchange.count(currentnumber);
			break;
		}
	}

	public int GetNumber() {
		return currentnumber;
	}

	/**
	 * Sets the count and its text; GetNumber and the next click start from it.
	 */
	public void SetNumber(String number) {
		this.number.setText(number);
		// The label is set first, so text that is not a number is still shown before parseInt
		// throws NumberFormatException.
		currentnumber = Integer.parseInt(number);
	}
}
