/*
 * Serializable, read-only record of an id, three image names and the domain they sit under.
 * Nothing here joins them; each caller combines the domain with a name itself.
 */
package com.lanmevel.ssd.Model;

import java.io.Serializable;

/**
 * img1..img3 are server file names; the image URL is imgDomain + imgN.
 */
public class RealName implements Serializable {

    private int id;
    private String img1;
    private String img2;
    private String img3;
    private String imgDomain;

    public int getId() {
        return id;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getImgDomain() {
        return imgDomain;
    }
}
