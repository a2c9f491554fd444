/*
 * Holds one person's summary record as flat bean properties: identity details, personal and
 * per-kind status strings, a company, payment history and running totals, wage figures, an id and
 * a city name. Every setter stores its argument unchanged with no parsing or checks, so empty or
 * malformed text passes straight through. Amounts, dates and totals are kept as strings, while the
 * four month and count fields are boxed Integers that read null until set. Unlike SBDetail, the
 * class does not implement Serializable.
 */
package com.lanmevel.ssd.Model;

public class SheBaoBrief{


    /**
     * The identity fields from here through name are free-form strings, and no format is checked
     * for the ID number, birthday or phone. Callers who need a date or digits must parse and
     * validate these values themselves.
     */
    private String idCard;
    private String birthday;
    private String sex;
    private String phone;
    private String nation;
    private String idCardAdd;
    private String idCardProp;
    private String name;
    /**
     * The personal descriptors that follow are plain strings whose allowed values are not
     * constrained here, so comparisons must match whatever text the source supplied.
     */
    private String workStatus;
    private String marryStatus;
    private String cultureLevel;
    private String administrationRole;
    private String familyAddress;
    private String postalAddress;
    private String personalStatus;
    private String currentCity;
    private String status;
    /**
     * One status string follows for each kind: endowment, unemployment, medicare, accident and
     * maternity. The matching totals further down say medical rather than medicare, so search both
     * spellings when mapping these pairs.
     */
    private String endowmentStatus;
    private String unemploymentStatus;
    private String medicareStatus;
    private String accidentStatus;
    private String maternityStatus;
    private String company;
    /**
     * Kept as text, not a date type, so ordering or comparing it against lastPayTime needs parsing
     * first.
     */
    private String firstTimeHandIn;
    /**
     * These three fields and payMonths are boxed Integers, so an absent value stays null and can
     * be told apart from zero. Unboxing a null into an int, as in int m = getStopMonths(), throws
     * NullPointerException.
     */
    private Integer lastSeriesMonths;
    private Integer stopTimes;
    private Integer stopMonths;


    /**
     * The payment base, last amount and last pay time are strings, so a value like "1234.56" must
     * be parsed before any arithmetic. Comparing amounts as strings misorders them: "1000" sorts
     * before "900" because '1' precedes '9'.
     */
    private String lastHandInBase;
    private String lastHandInAmount;
    private String lastPayTime;
    private Integer payMonths;
    private String total;
    /**
     * The per-kind totals are stored independently of total, and nothing in the class sums them or
     * checks that they agree.
     */
    private String medicalInsuranceTotal;
    private String endowmentInsuranceTotal;
    private String accidentInsuranceTotal;
    private String unemploymentInsuranceTotal;
    private String maternityInsuranceTotal;
    /**
     * The wage figures are also strings and carry no unit or scale of their own.
     */
    private String averageWage;
    private String minimumWage;
    /**
     * Declared near the end, but its accessors come first in the class. Accessor order does not
     * follow field order, so find members by name.
     */
    private String shebaoId;
    private String cityName;

    public String getShebaoId() {
        return shebaoId;
    }

    public void setShebaoId(String shebaoId) {
        this.shebaoId = shebaoId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getIdCardAdd() {
        return idCardAdd;
    }

    public void setIdCardAdd(String idCardAdd) {
        this.idCardAdd = idCardAdd;
    }

    public String getIdCardProp() {
        return idCardProp;
    }

    public void setIdCardProp(String idCardProp) {
        this.idCardProp = idCardProp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getMarryStatus() {
        return marryStatus;
    }

    public void setMarryStatus(String marryStatus) {
        this.marryStatus = marryStatus;
    }

    public String getCultureLevel() {
        return cultureLevel;
    }

    public void setCultureLevel(String cultureLevel) {
        this.cultureLevel = cultureLevel;
    }

    public String getAdministrationRole() {
        return administrationRole;
    }

    public void setAdministrationRole(String administrationRole) {
        this.administrationRole = administrationRole;
    }

    public String getFamilyAddress() {
        return familyAddress;
    }

    public void setFamilyAddress(String familyAddress) {
        this.familyAddress = familyAddress;
    }

    public String getPostalAddress() {
        return postalAddress;
    }

    public void setPostalAddress(String postalAddress) {
        this.postalAddress = postalAddress;
    }

    public String getPersonalStatus() {
        return personalStatus;
    }

    public void setPersonalStatus(String personalStatus) {
        this.personalStatus = personalStatus;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEndowmentStatus() {
        return endowmentStatus;
    }

    public void setEndowmentStatus(String endowmentStatus) {
        this.endowmentStatus = endowmentStatus;
    }

    public String getUnemploymentStatus() {
        return unemploymentStatus;
    }

    public void setUnemploymentStatus(String unemploymentStatus) {
        this.unemploymentStatus = unemploymentStatus;
    }

    public String getMedicareStatus() {
        return medicareStatus;
    }

    public void setMedicareStatus(String medicareStatus) {
        this.medicareStatus = medicareStatus;
    }

    public String getAccidentStatus() {
        return accidentStatus;
    }

    public void setAccidentStatus(String accidentStatus) {
        this.accidentStatus = accidentStatus;
    }

    public String getMaternityStatus() {
        return maternityStatus;
    }

    public void setMaternityStatus(String maternityStatus) {
        this.maternityStatus = maternityStatus;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getFirstTimeHandIn() {
        return firstTimeHandIn;
    }

    public void setFirstTimeHandIn(String firstTimeHandIn) {
        this.firstTimeHandIn = firstTimeHandIn;
    }

    public Integer getLastSeriesMonths() {
        return lastSeriesMonths;
    }

    public void setLastSeriesMonths(Integer lastSeriesMonths) {
        this.lastSeriesMonths = lastSeriesMonths;
    }

    public Integer getStopTimes() {
        return stopTimes;
    }

    public void setStopTimes(Integer stopTimes) {
        this.stopTimes = stopTimes;
    }

    public Integer getStopMonths() {
        return stopMonths;
    }

    public void setStopMonths(Integer stopMonths) {
        this.stopMonths = stopMonths;
    }



    public String getLastHandInBase() {
        return lastHandInBase;
    }

    public void setLastHandInBase(String lastHandInBase) {
        this.lastHandInBase = lastHandInBase;
    }

    public String getLastPayTime() {
        return lastPayTime;
    }

    public void setLastPayTime(String lastPayTime) {
        this.lastPayTime = lastPayTime;
    }

    /**
     * Nullable like the other Integer fields, so guard it before arithmetic: getPayMonths() + 1
     * throws on a missing value rather than giving 1.
     */
    public Integer getPayMonths() {
        return payMonths;
    }

    public void setPayMonths(Integer payMonths) {
        this.payMonths = payMonths;
    }

    public String getLastHandInAmount() {
        return lastHandInAmount;
    }

    public void setLastHandInAmount(String lastHandInAmount) {
        this.lastHandInAmount = lastHandInAmount;
    }

    /**
     * Returns the stored text as given. It is not derived from the per-kind totals below, so
     * updating one of those leaves this value unchanged.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getMedicalInsuranceTotal() {
        return medicalInsuranceTotal;
    }

    public void setMedicalInsuranceTotal(String medicalInsuranceTotal) {
        this.medicalInsuranceTotal = medicalInsuranceTotal;
    }

    public String getEndowmentInsuranceTotal() {
        return endowmentInsuranceTotal;
    }

    public void setEndowmentInsuranceTotal(String endowmentInsuranceTotal) {
        this.endowmentInsuranceTotal = endowmentInsuranceTotal;
    }

    public String getAccidentInsuranceTotal() {
        return accidentInsuranceTotal;
    }

    public void setAccidentInsuranceTotal(String accidentInsuranceTotal) {
        this.accidentInsuranceTotal = accidentInsuranceTotal;
    }

    public String getUnemploymentInsuranceTotal() {
        return unemploymentInsuranceTotal;
    }

    public void setUnemploymentInsuranceTotal(String unemploymentInsuranceTotal) {
        this.unemploymentInsuranceTotal = unemploymentInsuranceTotal;
    }

    public String getMaternityInsuranceTotal() {
        return maternityInsuranceTotal;
    }

    public void setMaternityInsuranceTotal(String maternityInsuranceTotal) {
        this.maternityInsuranceTotal = maternityInsuranceTotal;
    }

    public String getAverageWage() {
        return averageWage;
    }

    public void setAverageWage(String averageWage) {
        this.averageWage = averageWage;
    }

    public String getMinimumWage() {
        return minimumWage;
    }

    public void setMinimumWage(String minimumWage) {
        this.minimumWage = minimumWage;
    }

    /**
     * Set independently of currentCity; the class keeps both and never reconciles them.
     */
    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
