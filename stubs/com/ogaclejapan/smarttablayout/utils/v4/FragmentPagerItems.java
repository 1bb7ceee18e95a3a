// Stand-in for SmartTabLayout's utils.v4 FragmentPagerItems (not served for this build): titled fragment pages.
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FragmentPagerItems extends ArrayList<FragmentPagerItems.Item> {

    static class Item {
        final CharSequence title;
        final Class<? extends Fragment> fragmentClass;

        Item(CharSequence title, Class<? extends Fragment> fragmentClass) {
            this.title = title;
            this.fragmentClass = fragmentClass;
        }
    }

    public static Creator with(Context context) {
        return new Creator(context);
    }

    public static class Creator {
        private final Context context;
        private final FragmentPagerItems items = new FragmentPagerItems();

        Creator(Context context) {
            this.context = context;
        }

        public Creator add(int title, Class<? extends Fragment> clazz) {
            items.add(new Item(context.getString(title), clazz));
            return this;
        }

        public Creator add(CharSequence title, Class<? extends Fragment> clazz) {
            items.add(new Item(title, clazz));
            return this;
        }

        public FragmentPagerItems create() {
            return items;
        }
    }
}
