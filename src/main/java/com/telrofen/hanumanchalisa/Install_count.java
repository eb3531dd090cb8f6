/*
 * Holds one device's install count, stored as child total_install_count.
 */
package com.telrofen.hanumanchalisa;

public class Install_count {
    public int total_install_count;

    public Install_count(int total_install_count) {
        this.total_install_count = total_install_count;
    }
}
