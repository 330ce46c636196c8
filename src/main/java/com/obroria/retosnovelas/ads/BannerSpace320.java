package com.obroria.retosnovelas.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * Contenedor para banners de 320dp de ancho. En móviles muy chicos se
 * ajusta al ancho de la pantalla para que el banner no se recorte.
 */
public class BannerSpace320 extends RelativeLayout {

    public BannerSpace320(Context context, AttributeSet attrs) {
        super(context,attrs);



        //necesitamos esperar a layoutear
        post(new Runnable() {
            @Override
            public void run() {
                //evitamos que el banner se recorte
                getLayoutParams().width = getSpaceWidth();
            }
        });


    }

    public int getSpaceWidth(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float idealWidthDP = 320;
        float idealWidthPX = idealWidthDP*dm.density;
        float screenWidth = dm.widthPixels;

        // Capped at 320dp or the screen width. For example, density 2 on a 600px-wide screen gives
        // min(640, 600) = 600px.
        return (int) Math.min(idealWidthPX,screenWidth);

    }
}
