/*
 * Builds the user page list, whose rows depend on the login state that JCFunction reports each
 * time an adapter method runs. When logged in, it shows the last logged-in account, a settings
 * row, a logout row and an about footer. Otherwise it shows each stored account, an add-account
 * row and the same footer. getItemCount, getItemViewType and onBindViewHolder each check the login
 * state again. The adapter never calls a notify method itself, so the caller must refresh it when
 * that state changes, or row types and bound content can disagree. Account rows forward clicks to
 * OnItemClickListener; other rows start activities or open a logout dialog directly.
 */
package com.zenrimex.testbox.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCGuest;
import com.zenrimex.config.ConfigActivity;
import com.zenrimex.guest_aar.JCFunction;
import com.zenrimex.testbox.R;
import com.zenrimex.testbox.activity.AboutActivity;
import com.zenrimex.testbox.activity.AccountConfigActivity;
import com.zenrimex.testbox.activity.LoginActivity;
import com.zenrimex.testbox.model.AccountItem;
import com.zenrimex.testbox.utils.AccountManager;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    /**
     * Stored accounts shown when not logged in. The list is held by reference, and getItemCount
     * and getItemViewType read its size each time they run.
     */
    private List<AccountItem> mAccountItemList;

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    // 已登录时的条目数：账号、设置、注销
    private int mLoginedItemsSize = 3;

    /**
     * The ordinals serve as RecyclerView view types: FOOTER is 0 and NORMAL is 1.
     */
    private enum ITEM_TYPE {
        FOOTER, //底部
        NORMAL //正常
    }

    private View mFooterView;

    public UserAdapter(Context mContext, List<AccountItem> mAccountItemList) {
        this.mAccountItemList = mAccountItemList;
        this.mContext = mContext;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // Only the footer gets its click handler at creation, because its action never depends on
        // position. Normal rows get theirs at bind time.
        if (viewType == ITEM_TYPE.FOOTER.ordinal()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_user_about_item, parent, false);
            //点击关于
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, AboutActivity.class));
                }
            });
            viewHolder = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_user_item, parent, false);
            viewHolder = new ViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // In both states the last position is the footer, and there is nothing to bind in it.
        if (position == getItemCount() - 1) {
            return;
        }

        // Logged-in branch: rows 0 to 2 are fixed and ignore mAccountItemList. Each case returns
        // early, so the not-logged-in binding below never runs.
        if (JCFunction.getInstance() != null && JCFunction.getInstance().getLoginState() == JCClient.STATE_LOGINED) {
            holder.indicatorImageView.setVisibility(View.INVISIBLE);
            holder.addImageView.setVisibility(View.GONE);
            if (position == 0) {
                AccountItem accountItem = AccountManager.getInstance().getLastLoginAccount(mContext);

                holder.contentTextView.setText(accountItem.getAccount());
                holder.contentTextView.setTextColor(mContext.getResources().getColor(R.color.colorBlack));

                // Clears any listener left by an earlier bind of this recycled holder, so the
                // account row does nothing when tapped.
                holder.itemView.setOnClickListener(null);
                return;
            }

            if (position == 1) {
                holder.contentTextView.setText(mContext.getResources().getString(R.string.set_resolution));
                holder.contentTextView.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ConfigActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                return;
            }

            if (position == 2) {
                holder.contentTextView.setText("注销");
                holder.contentTextView.setTextColor(mContext.getResources().getColor(R.color.colorLogout));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        // A call in progress selects the in-call warning. The positive button then
                        // hangs up before logging out.
                        builder.setTitle(JCFunction.getInstance().getCallState() == JCGuest.CALL_STATE_TALKING ? "正在视频通话中，是否要进行注销" : "确定要注销登陆吗？");
                        builder.setPositiveButton("是",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The call state is read again when the user confirms, so a call
                                // that ended while the dialog was open is not terminated.
                                if (JCFunction.getInstance().getCallState() == JCGuest.CALL_STATE_TALKING) {
                                    // 挂断通话
                                    JCFunction.getInstance().term();
                                }
                                //注销登录
                                JCFunction.getInstance().logout();
                                //隐藏对话框
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setNegativeButton("否",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //隐藏对话框
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
                return;
            }

            return;
        }


        // Not logged in: positions below the list size are stored accounts. With 2 accounts, rows
        // 0 and 1 are accounts, row 2 is the add-account row and row 3 is the footer.
        if (position < mAccountItemList.size()) {
            final AccountItem accountItem = mAccountItemList.get(position);
            holder.indicatorImageView.setVisibility(View.VISIBLE);
            holder.addImageView.setVisibility(View.GONE);

            holder.contentTextView.setText(accountItem.getAccount());
            holder.contentTextView.setTextColor(mContext.getResources().getColor(R.color.colorBlack));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured as final at bind time and passed to the listener, which
                    // can index the same account list with it.
                    mOnItemClickListener.onItemClick(v, position);
                }
            });

            //进入账号详情页面
            holder.indicatorImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AccountConfigActivity.class);
                    // The account goes to the detail screen as a JSON string under the
                    // paramAccount extra.
                    intent.putExtra("paramAccount", accountItem.toJSONString());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // The one row after the accounts opens the login screen instead of forwarding to the
            // listener.
            holder.indicatorImageView.setVisibility(View.INVISIBLE);
            holder.addImageView.setVisibility(View.VISIBLE);
            holder.contentTextView.setText("添加账号");
            holder.contentTextView.setTextColor(mContext.getResources().getColor(R.color.addUserName));

            //进入登录页面
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        //如果已经登录，展示账号、设置、注销及底部
        int size = 0;
        if (JCFunction.getInstance() != null && JCFunction.getInstance().getLoginState() == JCClient.STATE_LOGINED) {
            // mLoginedItemsSize is 3, so this gives 4 rows, and the footer sits at index 3, which
            // matches getItemViewType.
            size = mLoginedItemsSize + 1;
        } else {
            //如果没有登陆，展示历史登录信息
            size = mAccountItemList.size() + 2;
        }
        // With no stored accounts, the logged-out list still has 2 rows: add-account at 0 and the
        // footer at 1.
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (JCFunction.getInstance() != null && JCFunction.getInstance().getLoginState() == JCClient.STATE_LOGINED) {
            // The footer index is the one just after the fixed rows, or just after the add-account
            // row. Either way it is the last index counted by getItemCount.
            if (position == mLoginedItemsSize) {
                return ITEM_TYPE.FOOTER.ordinal();
            } else {
                return ITEM_TYPE.NORMAL.ordinal();
            }
        } else if (position == mAccountItemList.size() + 1) {
            return ITEM_TYPE.FOOTER.ordinal();
        } else {
            return ITEM_TYPE.NORMAL.ordinal();
        }
    }

    /**
     * Looks up the three row views once per inflated row, so binding does no lookups. The footer
     * also uses this holder, but onBindViewHolder returns before it touches these fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout indicatorImageView;
        ImageView addImageView;
        TextView contentTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            indicatorImageView = itemView.findViewById(R.id.fl_indicator);
            addImageView = itemView.findViewById(R.id.add_username_image_view);
            contentTextView = itemView.findViewById(R.id.user_name_text_view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void addFooterView(View view) {
        mFooterView = view;
    }
}
