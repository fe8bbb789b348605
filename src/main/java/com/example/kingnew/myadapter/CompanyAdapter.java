/*
 * Shows company-name search results with every occurrence of the current keyword coloured in the
 * theme colour. Data rows come first; if a footer view has been set, it takes one extra position
 * after them. A tap hands that row's CusCompanyInfoBean to the listener, if one is set. The
 * keyword must be set before the data for new rows to be highlighted.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.javabean.CusCompanyInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业名称搜索结果：名称里的关键字高亮，点一项选中该企业；列表末尾可加一个尾部视图。
 */
public class CompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ItemClickListener {
        void onCompanySelected(CusCompanyInfoBean companyInfo);
    }

    /**
     * View-type ids: positions inside the data are items, and the one position after them is the
     * footer.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private List<CusCompanyInfoBean> list = new ArrayList<>();
    private String keyword = "";
    /**
     * Null means no footer row, and getItemCount then counts only the data.
     */
    private View footerView;
    /**
     * May be null; taps are ignored until a listener is set.
     */
    private ItemClickListener listener;

    public CompanyAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh by itself; call it before setData, or rows already bound keep their old
     * highlighting.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setData(List<CusCompanyInfoBean> list) {
        // Keeps the caller's list itself, not a copy.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past list.size() are the footer; getItemCount only exposes such a
        // position when footerView is set.
        return position < list.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer holder wraps the single footerView instance that was passed in, not a newly
        // inflated view.
        View view = viewType == TYPE_FOOTER ? footerView
                : LayoutInflater.from(context).inflate(R.layout.item_company_search, parent, false);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The footer view is used as given, so there is nothing to bind.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        // Final so the click listener keeps this row's bean from bind time.
        final CusCompanyInfoBean bean = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.company_name_tv)).setText(highlight(bean.getCorporateName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCompanySelected(bean);
                }
            }
        });
    }

    private CharSequence highlight(String name) {
        SpannableString text = new SpannableString(name);
        // TextUtils.isEmpty also treats a null keyword as empty, so nothing is coloured.
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        int color = context.getResources().getColor(R.color.the_theme_color);
        // Finds non-overlapping, case-sensitive matches. Example: name "ABAB", keyword "AB"
        // colours 0–2, then the search resumes at 2 and colours 2–4, then at 4 finds none.
        for (int i = name.indexOf(keyword); i >= 0; i = name.indexOf(keyword, i + keyword.length())) {
            text.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    @Override
    public int getItemCount() {
        // One extra position only when a footer view has been set.
        return list.size() + (footerView == null ? 0 : 1);
    }
}
