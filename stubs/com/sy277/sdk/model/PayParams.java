/*
 * Stand-in for the channel SDK's order (com.sy277.sdk.model): the fields that the plug-in sets.
 */
package com.sy277.sdk.model;

public class PayParams {

    public String extendsinfo;
    public String username;
    public String token;
    public String serverid;
    public String servername;
    public int amount;
    public String role_id;
    public String role_name;
    public String product_name;
    public String out_trade_no;
}
