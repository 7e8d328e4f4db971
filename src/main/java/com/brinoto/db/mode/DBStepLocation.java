package com.brinoto.db.mode;

/**
 * One row of step_location: a walk's track points in data, the time it was last written in
 * create_time.
 */
public class DBStepLocation {
	public long _id;
	public String data;
	public String create_time;
	public String net_step_location_id;
	public boolean sync;
	public String net_user_id;
}
