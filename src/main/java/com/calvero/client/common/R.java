package com.calvero.client.common;

public final class R {
    private R(){
    //nothing to do
    }
}
