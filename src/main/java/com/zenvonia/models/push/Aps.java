package com.zenvonia.models.push;

import unnamed.bqh;

public class Aps {
    /**
     * badge is a primitive, so when it is never set it reads as 0.
     */
    @bqh(a = "badge")
    public int badge;
    @bqh(a = "alert")
    public Alert alert;
}
