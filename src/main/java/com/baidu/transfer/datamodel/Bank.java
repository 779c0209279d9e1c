package com.baidu.transfer.datamodel;

import java.io.Serializable;

public class Bank implements Serializable {
    public String bank_code;
    public String display_name;
    /** Index letter; "#" for the banks listed first. */
    public String display_letter;
}
