/*
 * Orders banks by display_letter and places "#" before every other letter; for example, B, #, A
 * sorts to #, A, B.
 */
package com.baidu.transfer.comparator;

import com.baidu.transfer.datamodel.Bank;

import java.util.Comparator;

public class BankCodeComparator implements Comparator {

    public BankCodeComparator() {

    }

    public int compareBanks(Bank o1, Bank o2) {

        if ("#".equals(o2.display_letter)) {

            // Two "#" entries compare equal.
            return "#".equals(o1.display_letter) ? 0 : 1;

        }

        if ("#".equals(o1.display_letter)) {

            return -1;

        }

        String code1 = o1.display_letter;
        String code2 = o2.display_letter;

        return (code1.compareTo(code2));

    }

    @Override
    public int compare(Object arg0, Object arg1) {

        // Both arguments must be Bank instances, or the casts throw ClassCastException.
        return this.compareBanks((Bank) arg0, (Bank) arg1); 
    }

}
