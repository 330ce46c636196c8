/*
 * Preloads the game's sound effects into the shared SoundManager singleton, one loadSFX call per
 * raw resource. NovelasActivity.loadGame calls it before loadGameEnded.
 */
package com.obroria.retosnovelas;

import com.obroria.retos.sound.SoundManager;

public class NovelasSoundsLoader {
    public void loadSounds() {
        SoundManager sm = SoundManager.getInstance();

        sm.loadSFX(R.raw.rn_correcto);
        sm.loadSFX(R.raw.rn_incorrecto);
        sm.loadSFX(R.raw.rn_moneda_gira);
        sm.loadSFX(R.raw.rn_moneda_partida);
        sm.loadSFX(R.raw.rn_conteo_3_2_1);
        sm.loadSFX(R.raw.rn_inicio_preparate);
        sm.loadSFX(R.raw.rn_trivia_muy_bien);
        sm.loadSFX(R.raw.rn_se_agoto_el_tiempo);
        sm.loadSFX(R.raw.rn_premio_slot_machine);
        sm.loadSFX(R.raw.rn_girando_slot_machine);
        sm.loadSFX(R.raw.rn_ganar_slot_machine);
        sm.loadSFX(R.raw.rn_girar_slot_machine);
        sm.loadSFX(R.raw.rn_popup_pantalla_trivia);
        sm.loadSFX(R.raw.rn_estrellas_terminando_conteo);
        sm.loadSFX(R.raw.rn_contador_monedas);
        // The button sound is also loaded in NovelasActivity.prepareForLoad, so both places
        // request it.
        sm.loadSFX(R.raw.rn_boton_1_seleccion);
        sm.loadSFX(R.raw.rn_compra_2);
    }
}
