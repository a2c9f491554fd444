/*
 * Gathers a user's profile pieces into one response on top of whatever BaseTowOutput carries: five
 * numbered state flags, the RealName, UserBank, UserContact, UserBase and Operator objects, and a
 * canChange flag. The flags are primitive booleans, so any flag never set reads false rather than
 * unknown. The object references stay null until their setters run.
 */
package com.lanmevel.ssd.Model.Output;

import com.lanmevel.ssd.Model.Operator;
import com.lanmevel.ssd.Model.RealName;
import com.lanmevel.ssd.Model.UserBank;
import com.lanmevel.ssd.Model.UserBase;
import com.lanmevel.ssd.Model.UserContact;

public class UserInfoOutPut extends BaseTowOutput {



    /**
     * The flags carry only their numbers, and what each one marks is not defined in this class, so
     * check the code that sets them before relying on a particular index.
     */
    private boolean state1;
    private boolean state2;
    private boolean state3;
    private boolean state4;
    private boolean state5;
    private RealName realName;
    private UserBank userBank;
    /**
     * Its accessors are getContact and setContact, not getUserContact, unlike the userBank and
     * userBase pairs.
     */
    private UserContact contact;
    private UserBase userBase;
    private Operator operator;
    /**
     * Reads false until set, and it is stored independently of the five state flags.
     */
    private boolean canChange;

    public boolean isState1() {
        return state1;
    }

    public void setState1(boolean state1) {
        this.state1 = state1;
    }

    public boolean isState2() {
        return state2;
    }

    public void setState2(boolean state2) {
        this.state2 = state2;
    }

    public boolean isState3() {
        return state3;
    }

    public void setState3(boolean state3) {
        this.state3 = state3;
    }

    public boolean isState4() {
        return state4;
    }

    public void setState4(boolean state4) {
        this.state4 = state4;
    }

    public boolean isState5() {
        return state5;
    }

    public void setState5(boolean state5) {
        this.state5 = state5;
    }

    public RealName getRealName() {
        return realName;
    }

    public void setRealName(RealName realName) {
        this.realName = realName;
    }

    public UserBank getUserBank() {
        return userBank;
    }

    public void setUserBank(UserBank userBank) {
        this.userBank = userBank;
    }

    public UserContact getContact() {
        return contact;
    }

    public void setContact(UserContact contact) {
        this.contact = contact;
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public boolean isCanChange() {
        return canChange;
    }

    public void setCanChange(boolean canChange) {
        this.canChange = canChange;
    }

    public class UserBankBean {

        private int id;
        private int appId;
        private String bankCardRealName;
        private String bankCardNumber;
        private String bankCardPhone;
        private String idCard;
        private int bindingState;
        private String bindingReason;
        private String agreementNum;

    }
}
