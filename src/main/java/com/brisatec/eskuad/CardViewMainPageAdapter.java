package com.brisatec.eskuad;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Paginas de la lista principal: 0 es TabOne (todas) y 1 es TabTwo (en ejecucion), en el mismo
 * orden de las pestañas que agrega MainCardviewActivity.
 */
public class CardViewMainPageAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public CardViewMainPageAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TabOne();
            case 1:
                return new TabTwo();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
