/*
 * Holds one flight from a flight search: carrier and flight number, departure and arrival codes
 * with their localized names, times, meal, stop, taxes, terminals, any stopover legs and the list
 * of cabin classes. It has no logic of its own. Each private field is reached only through a plain
 * setter and getter, so a parser or mapper can fill it and a screen can read it back. Every field
 * stays null, or 0 for fltDateTime, until its setter runs.
 */
package com.evdalix.caac.bean;

import java.util.List;

public class SearchFlightFlightInfo {
    private String fltDate;
    private String airline;
    private String airlineCn;
    private String fltno;
    /**
     * Stored apart from the string fltDate, and neither setter updates the other, so a caller that
     * needs both must set both.
     */
    private long fltDateTime;//时间戳
    private String dev;
    private String arr;
    private String dep;
    private String arrCn;
    private String depCn;
    private String meal;
    private String mealCn;
    /**
     * Arrival and departure times are plain strings that are never parsed here, so any formatting
     * or comparison is up to the caller.
     */
    private String arrtm;
    private String deptm;
    private String stop;
    /**
     * depad and arrad are typed Object, so they accept whatever value the filler supplies; callers
     * must check the runtime type before casting.
     */
    private Object depad;
    private Object arrad;
    /**
     * Both taxes are kept as strings, so adding them to a fare needs parsing first.
     */
    private String airportTax;
    private String fuelTax;
    private String termdep;
    /**
     * Unlike termdep, termarr is typed Object, so it may hold a value that is not a string.
     */
    private Object termarr;
    private List<AirBrief> airBriefs;//经停航段

    /**
     * Cabin class entries for this flight; null until setClassBins runs.
     */
    private List<SearchFlightClassBin> classBins;

    public void setFltDate(String fltDate) {
        this.fltDate = fltDate;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setAirlineCn(String airlineCn) {
        this.airlineCn = airlineCn;
    }

    public void setFltno(String fltno) {
        this.fltno = fltno;
    }

    public void setFltDateTime(long fltDateTime) {
        this.fltDateTime = fltDateTime;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setArr(String arr) {
        this.arr = arr;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public void setArrCn(String arrCn) {
        this.arrCn = arrCn;
    }

    public void setDepCn(String depCn) {
        this.depCn = depCn;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public void setMealCn(String mealCn) {
        this.mealCn = mealCn;
    }

    public void setArrtm(String arrtm) {
        this.arrtm = arrtm;
    }

    public void setDeptm(String deptm) {
        this.deptm = deptm;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public void setDepad(Object depad) {
        this.depad = depad;
    }

    public void setArrad(Object arrad) {
        this.arrad = arrad;
    }

    public void setAirportTax(String airportTax) {
        this.airportTax = airportTax;
    }

    public void setFuelTax(String fuelTax) {
        this.fuelTax = fuelTax;
    }

    public void setTermdep(String termdep) {
        this.termdep = termdep;
    }

    public void setTermarr(Object termarr) {
        this.termarr = termarr;
    }

    public void setClassBins(List<SearchFlightClassBin> classBins) {
        this.classBins = classBins;
    }

    public String getFltDate() {
        return fltDate;
    }

    public String getAirline() {
        return airline;
    }

    public String getAirlineCn() {
        return airlineCn;
    }

    public String getFltno() {
        return fltno;
    }

    public long getFltDateTime() {
        return fltDateTime;
    }

    public String getDev() {
        return dev;
    }

    public String getArr() {
        return arr;
    }

    public String getDep() {
        return dep;
    }

    public String getArrCn() {
        return arrCn;
    }

    public String getDepCn() {
        return depCn;
    }

    public String getMeal() {
        return meal;
    }

    public String getMealCn() {
        return mealCn;
    }

    public String getArrtm() {
        return arrtm;
    }

    public String getDeptm() {
        return deptm;
    }

    public String getStop() {
        return stop;
    }

    public Object getDepad() {
        return depad;
    }

    public Object getArrad() {
        return arrad;
    }

    public String getAirportTax() {
        return airportTax;
    }

    public String getFuelTax() {
        return fuelTax;
    }

    public String getTermdep() {
        return termdep;
    }

    public Object getTermarr() {
        return termarr;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object.
     */
    public List<AirBrief> getAirBriefs() {
        return airBriefs;
    }

    public List<SearchFlightClassBin> getClassBins() {
        return classBins;
    }

    public void setAirBriefs(List<AirBrief> airBriefs) {
        this.airBriefs = airBriefs;
    }
}
