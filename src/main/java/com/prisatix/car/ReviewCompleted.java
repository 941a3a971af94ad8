package com.prisatix.car;

import com.prisatix.yichekecar.R;

/**
 * 审核中: the promotion was submitted and waits for the review.
 */
public class ReviewCompleted extends WaitAvoidAuditing {
	{
		notice = R.layout.reviewcompleted;
	}
}
