/*
 * Builds an alphabetically indexed friend list for a RecyclerView. handleContact turns each
 * friend's remark into pinyin and sorts the pinyin strings and the friend ids by their first
 * letter. It then interleaves one header row per initial (A–Z, or a shared "#") with contact rows
 * in resultList. The view-type, create and bind callbacks all read resultList by position; a
 * contact row finds its friend record by id to fill in the name, avatar and click actions.
 * getScrollPosition maps a letter to the position of its header.
 */
package com.belmenex.ziliudi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belmenex.ziliudi.R;
import com.belmenex.ziliudi.data.bean.FriendListBean;
import com.belmenex.ziliudi.data.net.Contact;
import com.belmenex.ziliudi.ui.FriendInfoActivity;
import com.belmenex.ziliudi.ui.activity.miui.ChatUserActivity;
import com.belmenex.ziliudi.view.PinYinUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

@SuppressWarnings("ALL")
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source friend records. Bound rows look up the remark, avatar URL and friend id here by
     * matching id.
     */
    private List<FriendListBean.DataBean.RecordsBean> data;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Rows in display order, both headers and contacts; its size is the item count.
     */
    private List<Contact> resultList;

    /**
     * Sorted pinyin strings; index i refers to the same friend as index i of mCodeList.
     */
    private List<String> mContactList;
    /**
     * Header letters already emitted, at most one per letter plus "#"; getScrollPosition also
     * checks it.
     */
    private List<String> characterList;
    private List<Long> mCodeList;

    /**
     * 标签和联系人的type
     */
    public static enum ITEM_TYPE {
        /**
         * Ordinal 0 marks header rows and 1 marks contact rows. These ordinals are stored in each
         * Contact and returned as view types.
         */
        ITEM_TYPE_CHARACTER,
        ITEM_TYPE_CONTACT
    }

    /**
     * This replaces the friends and rebuilds the headers and rows from them.
     */
    public void setData(List<FriendListBean.DataBean.RecordsBean> data) {
        this.data = data;
        // Rows are rebuilt before notifying; otherwise the item count and positions would still
        // come from the old list.
        handleContact();
        notifyDataSetChanged();
    }

    /**
     * @param context
     * @param contacts 好友集合
     */
    public ContactAdapter(Context context, List<FriendListBean.DataBean.RecordsBean> contacts) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        data = contacts;

        // Rows are built at once, so contacts must be non-null when the adapter is constructed.
        handleContact();
    }

    /**
     * Fills mContactList and mCodeList in input order, sorts both by pinyin initial, then walks
     * them together to emit header and contact rows.
     */
    private void handleContact(){
        mContactList = new ArrayList<>();
        mCodeList = new ArrayList<>();
        // 核心代码是Collections.sort调用了排序而已，它调用ContactComparator 的compare方法来对比每个联系人的大小整理顺序
        Map<String, String> remarkByPinYin = new HashMap<>();
        // 记录每个id对应的拼音，使id列表与拼音列表按相同顺序排列
        final Map<Long, String> codePinYin = new HashMap<>();
        // Each pinyin must be non-empty, because its first character is read below and in the
        // comparator.
        for (int i = 0; i < data.size(); i++) {
            String str = data.get(i).getRemark();
            String pinYin = PinYinUtils.getPinYin(str);
            remarkByPinYin.put(pinYin, str);
            mContactList.add(pinYin);
            mCodeList.add(data.get(i).getFriendId());
            codePinYin.put(data.get(i).getFriendId(), pinYin);
        }

        //开始排序
        Collections.sort(mContactList, new ContactComparator());
        // Collections.sort is stable, and both lists start in the same order and are sorted by the
        // same first-letter key. Entries that share an initial therefore keep their order in both
        // lists, and index i stays paired. Example: pinyin [li, an, 9x] with ids [7, 3, 5] become
        // [an, li, 9x] and [3, 7, 5].
        Collections.sort(mCodeList, new Comparator<Long>() {
            @Override
            public int compare(Long lhs, Long rhs) {
                return new ContactComparator().compare(codePinYin.get(lhs), codePinYin.get(rhs));
            }
        });

        resultList = new ArrayList();
        characterList = new ArrayList();
        for (int i = 0; i < mContactList.size(); i++) {
            //按照A-Za-z排序进行迭代查看每个用户的拼音首字母
            String str = mContactList.get(i);
            Long code = mCodeList.get(i);
            // Locale.ENGLISH makes the upper-casing independent of the device locale, so "an"
            // gives "A".
            String character = ("" + str.charAt(0)).toUpperCase(Locale.ENGLISH);

            if (!characterList.contains(character)) {// 如果迭代出来的字母不包含在 characterList 的时候才执行if，这样就只取到了A-Za-z作为标题item显示，而不显示重复的A-Za-z了
                // For a one-character string, hashCode equals the character code, so this tests
                // the range 'A' (65) to 'Z' (90).
                if (character.hashCode() >= "A".hashCode() && character.hashCode() <= "Z".hashCode()) {
                    //如果是A-Z那就加入到属于item标题为这个的一覧里面，并加入标题到characterList里面，告记录这个标题
                    characterList.add(character);
                    // A header row carries the id of the first friend in its section.
                    resultList.add(new Contact(character, ContactAdapter.ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal(),code));
                }else {//这里就是没有存档过且不是A-Z之内的，定义为所属#
                    // All non-letter initials share a single "#" header, added before the first
                    // such entry. The comparator sorts these entries after Z, so the "#" section
                    // comes last.
                    if (!characterList.contains("#")) {
                        characterList.add("#");
                        resultList.add(new Contact("#", ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal(),code));
                    }
                }
            }
            // Every friend gets a contact row holding the original remark, found from its pinyin.
            // Tracing [an, li, 9x] gives the rows A, an, L, li, #, 9x.
            resultList.add(new Contact(remarkByPinYin.get(str), ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal(),code));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Matches the ordinal returned by getItemViewType; every other type gets a contact holder.
        if (viewType == ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()) {
            return new CharacterHolder(mLayoutInflater.inflate(R.layout.item_character, parent, false));
        }
        return new ContactHolder(mLayoutInflater.inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Non-recyclable holders keep their own views and listeners and are not reused for other
        // positions.
        holder.setIsRecyclable(false);
        if (holder instanceof CharacterHolder) {
            ((CharacterHolder) holder).mTextView.setText(resultList.get(position).getMName());
        }else if (holder instanceof ContactHolder) {
            final ContactHolder contactHolder = (ContactHolder) holder;
            // Linear scan for the friend whose id matches this row, so each bind costs time in
            // proportion to the number of friends.
            for (int i = 0; i < data.size(); i++) {
                final FriendListBean.DataBean.RecordsBean dataBean = data.get(i);
                if (resultList.get(position).getMId() == dataBean.getFriendId()) {
                    contactHolder.mTextView.setText(dataBean.getRemark());
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.iv_home_pic)
                            .error(R.drawable.iv_home_pic);
                    // Glide shows iv_home_pic while the image loads and also when loading fails.
                    Glide.with(mContext)
                            .load(dataBean.getHeadUrl())
                            .apply(options)
                            .into(contactHolder.ivHeadImg);
                    contactHolder.ivHeadImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, FriendInfoActivity.class);
                            // The id is passed as a String extra under the key "friendId".
                            intent.putExtra("friendId", dataBean.getFriendId().toString());
                            mContext.startActivity(intent);
                        }
                    });
                    contactHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null avatar URL is replaced by an empty string before the chat
                            // screen opens.
                            String url = dataBean.getHeadUrl()!=null ? dataBean.getHeadUrl() : "";
                            ChatUserActivity.show(mContext, dataBean.getFriendId(), dataBean.getRemark(), url);
                        }
                    });

                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored ordinal, which onCreateViewHolder maps back to a holder class.
        return resultList.get(position).getMType();
    }

    @Override
    public int getItemCount() {
        // Returns zero while rows have not been built.
        return resultList == null ? 0 : resultList.size();
    }

    /**
     * Returns the index of the first row whose name equals the given letter or "#"; headers come
     * before their section. It returns -1 when no header for that letter exists.
     */
    public int getScrollPosition(String character) {
        if (characterList.contains(character)) {
            for (int i = 0; i < resultList.size(); i++) {
                if (resultList.get(i).getMName().equals(character)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 标签类
     */
    public class CharacterHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        CharacterHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.character);
        }
    }

    /**
     * 联系人类
     */
    public class ContactHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        TextView mTextView;
        CircleImageView ivHeadImg;

        ContactHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.contact_name);
            ivHeadImg = itemView.findViewById(R.id.iv_temp_head);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * 进行汉字和其他的排序
     * 核心代码是Collections.sort调用了排序而已，它调用ContactComparator 的compare方法来对比每个联系人的大小整理顺序
     */
    public class ContactComparator implements Comparator<String> {

        /**
         * Compares first characters only. Initials A–Z (either case) come before all others, and
         * within each group the upper-cased character codes are subtracted. So "bei" vs "an" gives
         * 66-65=1 and "an" sorts first, "1x" vs "zhang" returns 1 and "zhang" sorts first, and
         * equal initials compare as 0.
         */
        @Override
        public int compare(String lhs, String rhs) {
            int lhs_num = 0, rhs_num = 0;
            int comparison;
            String lhs_str = "" + lhs.charAt(0);
            String rhs_str = "" + rhs.charAt(0);
            int lhs_ascii = lhs_str.toUpperCase().hashCode();
            int rhs_ascii = rhs_str.toUpperCase().hashCode();
            //判断是否为英文字母
            if (lhs_ascii >= "A".hashCode() && lhs_ascii <= "Z".hashCode()) {
                //是英文则根据ASCII码进行排序
                lhs_num = 0;
            } else {
                //不是英文字母时，非英文字母放在后面
                lhs_num = 1;
            }
            if (rhs_ascii >= "A".hashCode() && rhs_ascii <= "Z".hashCode()) {
                rhs_num = 0;
            } else {
                rhs_num = 1;
            }
            if (lhs_num != 0 && rhs_num == 0) {
                //左边非英文字母，右边是英文字母时，右边排在前面
                return 1;
            } else if (lhs_num == 0 && rhs_num != 0) {
                //左边是英文字母，右边非英文字母时，左边排在前面
                return -1;
            } else {
                //左右都不为英文字母或者左右都为英文字母时
                comparison = lhs_ascii - rhs_ascii;
            }
            return comparison;
        }
    }

    /**
     * Trims the input and replaces each character in U+4E00–U+9FA5 with the first lowercase,
     * toneless pinyin reading pinyin4j gives, with ü written as v. All other characters are copied
     * unchanged, so "a1" stays "a1".
     */
    public static String getPinYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output += temp[0];
                } else
                    output += java.lang.Character.toString(curchar);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // When the format is rejected, the stack trace is printed and the text built so far is
            // returned.
            e.printStackTrace();
        }
        return output;
    }

}
