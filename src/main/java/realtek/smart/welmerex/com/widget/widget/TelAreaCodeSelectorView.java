/*
 * Shows a sectioned, letter-indexed list of telephone area codes and reports the code and name the
 * user taps. setLanguage reads TelAreaCode.json from assets on an io thread, parsing it once and
 * caching it in mTelAreaCodeEntities. It picks each entry's name for the language and sorts by
 * first letter, then on the main thread processSection inserts a header before each new letter.
 * The letter selector scrolls to a header, search swaps the adapter to a filtered list without
 * headers, and an empty search restores the sectioned list. Subscriptions are kept in
 * mCompositeDisposable, and dispose() cancels them.
 */
package realtek.smart.welmerex.com.widget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import realtek.smart.welmerex.com.core.util.AssetsUtils;
import realtek.smart.welmerex.com.core.util.JsonUtils;
import realtek.smart.welmerex.com.core.util.PinyinUtils;
import realtek.smart.welmerex.com.core.util.RegexUtils;
import realtek.smart.welmerex.com.widget.R;
import realtek.smart.welmerex.com.widget.bean.TelAreaCodeBean;
import realtek.smart.welmerex.com.widget.bean.TelAreaCodeItemBean;
import realtek.smart.welmerex.com.widget.bean.TelAreaCodeSectionBean;

public class TelAreaCodeSelectorView extends FrameLayout
{
    private RecyclerView mRecyclerView;

    /**
     * Sorted item beans from the last load; null until the first load delivers, which makes
     * processSection and enterSearch return early.
     */
    private List<TelAreaCodeItemBean> mTelAreaCodeBeans;
    /**
     * Reused for every search: cleared, refilled, then handed to the adapter.
     */
    private final List<TelAreaCodeItemBean> mSearchResultBeans=new ArrayList<>();
    /**
     * Sectioned list, with a TelAreaCodeSectionBean before each run of equal first letters
     * followed by its items; rebuilt by processSection and restored by exitSearch.
     */
    private final List<MultiItemEntity> mMultiItemEntities=new ArrayList<>();
    private TelAreaCodeAdapter mTelAreaCodeAdapter;

    private final LetterSelectorView mLetterSelectorView;
    private LinearLayoutManager mLinearLayoutManager;

    private OnItemClickListener mOnItemClickListener;

    private final CompositeDisposable mCompositeDisposable=new CompositeDisposable();

    private final TextView mSearchResultIsEmptyView;

    /**
     * Parsed JSON cache, so a later setLanguage only rebuilds names and order without re-reading
     * the asset.
     */
    private List<TelAreaCodeBean> mTelAreaCodeEntities;

    private final PinyinUtils mPinyinUtils = PinyinUtils.getDefault();

    private String language;

    public TelAreaCodeSelectorView(Context context)
    {
        this(context, null);
    }

    public TelAreaCodeSelectorView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TelAreaCodeSelectorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // The layout must supply the recycler view, letter selector and empty-result text that the
        // following lookups find.
        inflate(context,R.layout.tel_area_code_selector,this);

        initRecyclerView();

        mLetterSelectorView=findViewById(R.id.letter_selector_view);
        mLetterSelectorView.setOnLetterChangedListener(this::onLetterChanged);

        mSearchResultIsEmptyView=findViewById(R.id.tv_search_result_is_empty);
    }

    private void initRecyclerView()
    {
        mRecyclerView =findViewById(R.id.recycler_view_tel_area_code_selector);
        mLinearLayoutManager=new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Starts with no data; rows appear only after setLanguage triggers a load.
        mTelAreaCodeAdapter=new TelAreaCodeAdapter(null);
        mTelAreaCodeAdapter.setOnItemClickListener(this::onItemClick);

        mRecyclerView.setAdapter(mTelAreaCodeAdapter);
    }

    private void loadTelAreaCodeData()
    {
        Disposable disposable = Observable.create(emitter ->
        {
            try
            {
                // The asset is read and parsed only on the first load; missing content fails the
                // stream with JsonParseException.
                if(mTelAreaCodeEntities==null)
                {
                    String data = AssetsUtils.getContentWithFileFullName("TelAreaCode.json");
                    if(data==null){
                        emitter.onError(new JsonParseException("data is null"));
                        return;
                    }
                    mTelAreaCodeEntities= JsonUtils.listFromJson(data, TelAreaCodeBean[].class);
                }
                List<TelAreaCodeItemBean> tempTelAreaCodeBeans = new ArrayList<>();
                // 根据传入的语言选择显示的地区名称
                for (TelAreaCodeBean telAreaCodeEntity : mTelAreaCodeEntities)
                {
                    // Chinese shows getChinese but takes its letter from the first char of getCn,
                    // so its sections follow that field rather than the displayed characters.
                    // Spanish and every other language, including null, use the first char of the
                    // displayed name.
                    if (("zh").equals(language))
                    {
                        tempTelAreaCodeBeans.add(new TelAreaCodeItemBean(telAreaCodeEntity.getChinese(),
                                telAreaCodeEntity.getAreaCode(), String.valueOf(telAreaCodeEntity.getCn().charAt(0)).toUpperCase()));
                    }
                    else if(("es").equals(language))
                    {
                        tempTelAreaCodeBeans.add(new TelAreaCodeItemBean(telAreaCodeEntity.getEspanish(),
                                telAreaCodeEntity.getAreaCode(), String.valueOf(telAreaCodeEntity.getEspanish().charAt(0)).toUpperCase()));
                    }
                    else
                    {
                        tempTelAreaCodeBeans.add(new TelAreaCodeItemBean(telAreaCodeEntity.getEnglish(),
                                telAreaCodeEntity.getAreaCode(), String.valueOf(telAreaCodeEntity.getEnglish().charAt(0)).toUpperCase()));
                    }
                }
                // Compares first letters only; Collections.sort is stable, so entries sharing a
                // letter keep their JSON order.
                Collections.sort(tempTelAreaCodeBeans,new PinyinComparator());
                emitter.onNext(tempTelAreaCodeBeans);
            }
            catch (Exception e)
            {
                emitter.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadTelAreaCodeBeans ->
                {
                    // Runs on the main thread; replacing the beans and rebuilding sections also
                    // replaces any search results being shown.
                    if (loadTelAreaCodeBeans == null)
                    {
                        mTelAreaCodeBeans = new ArrayList<>();
                    }
                    else
                    {
                        mTelAreaCodeBeans = (List<TelAreaCodeItemBean>) loadTelAreaCodeBeans;
                    }

                    processSection();
                },
                throwable ->
                {

                });

        // Failures reach an empty error handler, so the previous list stays; tracking the
        // subscription lets dispose() cancel a load still running.
        mCompositeDisposable.add(disposable);
    }

    private void processSection()
    {
        if(mTelAreaCodeBeans==null){
            return;
        }

        mMultiItemEntities.clear();

        // null never equals a letter, so the first item always opens a section; sorted input A1,
        // A2, B1 becomes [A header, A1, A2, B header, B1].
        String lastSection = null;

        for (TelAreaCodeItemBean telAreaCodeBean : mTelAreaCodeBeans)
        {
            if(!telAreaCodeBean.getFirstLetter().equals(lastSection))
            {
                lastSection = telAreaCodeBean.getFirstLetter();
                TelAreaCodeSectionBean telAreaCodeSectionBean=new TelAreaCodeSectionBean();
                telAreaCodeSectionBean.setSection(lastSection);
                mMultiItemEntities.add(telAreaCodeSectionBean);
            }

            mMultiItemEntities.add(telAreaCodeBean);
        }

        mTelAreaCodeAdapter.setList(mMultiItemEntities);
    }

    private void onLetterChanged(String letter)
    {
        // Returns -1 for an empty letter or one without a header, such as while header-less search
        // results are shown.
        int sectionPosition=mTelAreaCodeAdapter.getSectionPosition(letter);
        // Offset 0 puts the header at the top edge rather than anywhere in view.
        mLinearLayoutManager.scrollToPositionWithOffset(sectionPosition,0);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        // position indexes the adapter's current data, which in the sectioned list includes
        // headers; taps on a header are ignored.
        MultiItemEntity itemBean = (MultiItemEntity) mTelAreaCodeAdapter.getData().get(position);
        if(itemBean instanceof TelAreaCodeSectionBean){
            return;
        }

        TelAreaCodeItemBean telAreaCodeModel = (TelAreaCodeItemBean) itemBean;
        if(mOnItemClickListener!=null)
        {
            mOnItemClickListener.onItemClick(telAreaCodeModel.getAreaCode(),telAreaCodeModel.getAreaName());
        }
    }

    public void dispose()
    {
        // clear() disposes tracked loads but leaves the container usable, so a later setLanguage
        // can load again.
        mCompositeDisposable.clear();
    }

    public void search(String string)
    {
        // An empty or null key leaves search mode; anything else filters.
        if(TextUtils.isEmpty(string))
        {
            exitSearch();
        }
        else
        {
            enterSearch(string);
        }
    }

    private void enterSearch(String searchKey)
    {
        // Before the first load finishes there is nothing to filter, so the call has no effect.
        if(mTelAreaCodeBeans==null){
            return;
        }

        // Letter jumping is hidden because search results carry no section headers.
        mLetterSelectorView.setVisibility(View.INVISIBLE);
        mSearchResultBeans.clear();

        // Digit keys match anywhere inside the code, so "86" also finds 886; other keys match the
        // displayed name with case-sensitive String.contains.
        if (RegexUtils.isDigit(searchKey))
        {
            for (TelAreaCodeItemBean telAreaCodeBean : mTelAreaCodeBeans)
            {
                if(telAreaCodeBean.getAreaCode().contains(searchKey))
                {
                    mSearchResultBeans.add(telAreaCodeBean);
                }
            }
        }
        else
        {
            for (TelAreaCodeItemBean telAreaCodeBean : mTelAreaCodeBeans)
            {
                if(telAreaCodeBean.getAreaName().contains(searchKey))
                {
                    mSearchResultBeans.add(telAreaCodeBean);
                }
            }
        }

        if(mSearchResultBeans.size()>0)
        {
            mSearchResultIsEmptyView.setVisibility(GONE);
        }
        else
        {
            mSearchResultIsEmptyView.setVisibility(VISIBLE);
        }

        // The filtered list has no headers, so every entry is an item bean.
        mTelAreaCodeAdapter.setList(mSearchResultBeans);
    }

    private void exitSearch()
    {
        mLetterSelectorView.setVisibility(View.VISIBLE);
        mSearchResultIsEmptyView.setVisibility(GONE);

        // The sectioned list is put back only while the list is idle; during a scroll the search
        // results stay until the next search or load.
        if(mRecyclerView.getScrollState()==RecyclerView.SCROLL_STATE_IDLE)
        {
            mTelAreaCodeAdapter.setList(mMultiItemEntities);
        }
    }

    public void setLanguage(String language)
    {
        this.language=language;
        // Each call starts a new load; an earlier one still running also delivers, and whichever
        // finishes last sets the list.
        loadTelAreaCodeData();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(String areaCode,String areaName);
    }

    private static class TelAreaCodeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>
    {
        TelAreaCodeAdapter(List<MultiItemEntity> data)
        {
            super(data);
            // Type 0 is a section header and type 1 an area row; convert casts on these numbers,
            // so each bean's getItemType must match.
            addItemType(0,R.layout.tel_area_code_selector_section_recycle_item);
            addItemType(1,R.layout.tel_area_code_selector_recycle_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, MultiItemEntity item)
        {

            if(item.getItemType()==0)
            {
                TelAreaCodeSectionBean telAreaCodeModel = (TelAreaCodeSectionBean) item;
                holder.setText(R.id.tv_tel_area_code_section,telAreaCodeModel.getSection());
            }
            else
            {
                TelAreaCodeItemBean telAreaCodeModel = (TelAreaCodeItemBean) item;
                holder.setText(R.id.tv_tel_area_code_country,telAreaCodeModel.getAreaName());
                // The plus sign is added here for display only; the click listener receives
                // getAreaCode as is.
                holder.setText(R.id.tv_tel_area_code_code,"+"+telAreaCodeModel.getAreaCode());
            }
        }

        int getSectionPosition(String section){
            if(TextUtils.isEmpty(section)){
                return -1;
            }

            List<MultiItemEntity> data = getData();
            // Linear scan of the current data; the first header with matching text wins.
            for (int i = 0; i < data.size(); i++)
            {
                MultiItemEntity item = data.get(i);
                if(item instanceof TelAreaCodeSectionBean){
                    TelAreaCodeSectionBean telAreaCodeModel = (TelAreaCodeSectionBean) item;
                    if(section.equals(telAreaCodeModel.getSection())){
                        return i;
                    }
                }
            }

            return -1;
        }
    }

    private static class PinyinComparator implements Comparator<TelAreaCodeItemBean>
    {
        @Override
        public int compare(TelAreaCodeItemBean o1, TelAreaCodeItemBean o2)
        {
            // String.compareTo orders by UTF-16 code units, which is alphabetical for uppercase
            // ASCII letters; names within a letter are not compared.
            return o1.getFirstLetter().compareTo(o2.getFirstLetter());
        }
    }
}
