/*
 * Shows one ranked user's step records for today, one row per hour, with the newest hour first.
 * onCreate sets up the RecyclerView adapter and pull-to-refresh, and reads the user id from the
 * "rank" extra. Every onResume and every pull-to-refresh start a StepTimeAsyncTask. The task
 * fetches over HTTP in the background, then on the UI thread rebuilds stepTimeInfoList, which the
 * adapter reads, and hides whichever loading indicator was showing.
 */
package com.brinoto.rank;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinoto.common.CommonDialog;
import com.brinoto.common.CommonUtil;
import com.brinoto.common.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StepTimeActivity extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Two-decimal format for the step, distance, calorie and fat values; for example 1234.5
     * becomes "1234.50" and 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private RecyclerView recyclerView;
    private TimeItemAdapter timeItemAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String userId;
    /**
     * Shared by the adapter and the task. It is cleared and refilled only in onPostExecute, which
     * runs on the UI thread, so the adapter never sees a half-built list.
     */
    private List<StepTimeInfo> stepTimeInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //Settings show the interface direction
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_step_time);

        timeItemAdapter = new TimeItemAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(timeItemAdapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.common_blue_light);


        Intent intent = getIntent();
        // The launching intent must carry a Rank under "rank". Without it, getExtras() or rank is
        // null and onCreate throws.
        Rank rank = (Rank) intent.getExtras().get("rank");
        userId = rank.getNetUserId();
        Log.d("---> rank:" + rank.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first start, so the list is fetched
        // again each time the screen comes back.
        new StepTimeAsyncTask().execute();
    }

    class TimeItemViewHolder extends RecyclerView.ViewHolder {

        TextView step;
        TextView dis;
        TextView cal;
        TextView fat;
        TextView hour;
        public TimeItemViewHolder(View itemView) {
            super(itemView);
            step = (TextView) itemView.findViewById(R.id.step);
            dis = (TextView) itemView.findViewById(R.id.dis);
            cal = (TextView) itemView.findViewById(R.id.cal);
            fat = (TextView) itemView.findViewById(R.id.fat);
            hour = (TextView) itemView.findViewById(R.id.hour);
        }
    }

    class TimeItemAdapter extends RecyclerView.Adapter<TimeItemViewHolder> {

        @Override
        public TimeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(StepTimeActivity.this).inflate(R.layout.step_time_item, parent, false);
            return new TimeItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TimeItemViewHolder holder, int position) {
            // Each numeric field goes through df and a formatted string resource. The hour is
            // passed as its raw string, with no formatting.
            holder.step.setText(getString(R.string.step_time_record_step, df.format(stepTimeInfoList.get(position).getStep())));
            holder.dis.setText(getString(R.string.step_time_record_km, df.format(stepTimeInfoList.get(position).getDis())));
            holder.cal.setText(getString(R.string.step_time_record_kcal, df.format(stepTimeInfoList.get(position).getCal())));
            holder.fat.setText(getString(R.string.step_time_record_kg, df.format(stepTimeInfoList.get(position).getFat())));
            holder.hour.setText(getString(R.string.step_time_record_hour, stepTimeInfoList.get(position).getTimeHour()));
        }

        @Override
        public int getItemCount() {
            return stepTimeInfoList.size();
        }
    }


    public void onExit(View view) {
        finish();
    }

    @Override
    public void onRefresh() {
        // The refresh flag has to be set before execute, because onPreExecute checks isRefreshing.
        // A pull-to-refresh then shows only the spinner and not the loading dialog as well.
        mSwipeRefreshLayout.setRefreshing(true);
        new StepTimeAsyncTask().execute();
    }


    class StepTimeAsyncTask extends AsyncTask<Void, Integer, List<StepTimeInfo>> {
        List<String> timeList = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!mSwipeRefreshLayout.isRefreshing()) {
                CommonDialog.showLoadingDialog(StepTimeActivity.this);
            }
        }

        @Override
        protected List<StepTimeInfo> doInBackground(Void... params) {
            // The date is taken when the task runs, so a refresh after midnight asks for the new
            // day.
            String fromTime = CommonUtil.convertToyyyyMMdd(Calendar.getInstance().getTime());
            return HttpRankManager.getStepTimeInfo(userId, fromTime);
        }

        @Override
        protected void onPostExecute(List<StepTimeInfo> list) {

            // Sorts by hour as an integer, descending; for example "9", "14", "3" becomes "14",
            // "9", "3". A null list or a non-numeric hour throws here.
            Collections.sort(list, new Comparator<StepTimeInfo>() {
                @Override
                public int compare(StepTimeInfo o1, StepTimeInfo o2) {
                    return Integer.valueOf(o1.getTimeHour()) > Integer.valueOf(o2.getTimeHour()) ? -1 : Integer.valueOf(o1.getTimeHour()) < Integer.valueOf(o2.getTimeHour()) ? 1 : 0;
                }
            });
            timeList.clear();
            // Clearing first makes each result replace the rows rather than add to them.
            stepTimeInfoList.clear();
            // Keep only the first entry for each hour, newest hour first
            for (StepTimeInfo stepTimeInfo : list) {
                String hour = stepTimeInfo.getTimeHour();
                if (!timeList.contains(hour)) {
                    timeList.add(hour);
                    stepTimeInfoList.add(stepTimeInfo);
                }

            }

            timeItemAdapter.notifyDataSetChanged();
            // Both indicators are cleared whichever one was shown, so the screen never stays stuck
            // in a loading state after a result.
            mSwipeRefreshLayout.setRefreshing(false);
            CommonDialog.hiddenLoadingDialog();
        }
    }

}
