/*
 * Supplies localized text for the solver's screens and picks the language from the static
 * SolverCanvas.messageIndex on each call: 0 English, 1 French, 2 German, 3 Italian, 4 Spanish, 5
 * Portuguese. keyHelpText returns the key-name list as one string, and drawDemoNotice paints a
 * four-line demo-mode notice straight onto a Graphics. Neither method keeps state, so a change to
 * messageIndex shows at the next call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LocaleText {
    
    /**
     * Builds a tab followed by ten key names joined by carriage returns, with no separator after
     * the last. The names keep the same order in every language, so the k-th segment after
     * splitting on '\r' names the same key whatever the language. For index 0 the result starts
     * "\tUp\rDown\r" and ends "Key_Pound (#)".
     */
    public static String keyHelpText() {
        
        // Starts empty, which is also what an index outside 0 to 5 gets back.
        String s = "";
        
        switch(SolverCanvas.messageIndex) {
            
            case 1: {
                
                // In every language the list opens with this tab, ahead of the first name.
                s += '\t';
                s += "Haut\r";
                s += "Bas\r";
                s += "Gauche (<-)\r";
                s += "Droite (->)\r";
                s += "Confirmer\r";
                s += "Effacer (C)\r";
                s += "SoftLeft\r";
                s += "SoftRight\r";
                s += "Touche_Etoile (*)\r";
                s += "Touche_Pound (#)";
                
                break;
            }
                
            case 2: {
                
                s += '\t';
                s += "Herauf\r";
                s += "Unten\r";
                s += "Verlassen (<-)\r";
                s += "Recht (->)\r";
                s += "Best\u00e4tigen\r";
                s += "L\u00f6schen (C)\r";
                s += "WeichVerlassen\r";
                s += "WeichRecht\r";
                s += "Schl\u00fcssel_Stern (*)\r";
                s += "Schl\u00fcssel_Pfund (#)";
                
                break;
            }
            
            case 3: {
                
                
                s += '\t';
                s += "Su\r";
                s += "Gi\u00f9\r";
                s += "Di sinistra (<-)\r";
                s += "Destra (->)\r";
                s += "Confermi\r";
                s += "Cancellazione (C)\r";
                s += "SoftLeft\r";
                s += "SoftRight\r";
                s += "Chiave_Stella (*)\r";
                s += "Chiave_Libbra (#)";
                
                
                break;
                
            }
                
            case 4: {
                
                
                s += '\t';
                s += "Encima de\r";
                s += "Abajo\r";
                s += "Dejado (<-)\r";
                s += "Derecho (->)\r";
                s += "Confirmar\r";
                s += "Suprimir (C)\r";
                s += "SoftLeft\r";
                s += "SoftRight\r";
                s += "Llave_Estrella (*)\r";
                s += "Llave_Libra (#)";
                
                
                break;
                
            }
                
            case 5: {
                
                
                s += '\t';
                s += "Em cima de\r";
                s += "Abaixo\r";
                s += "Deixado (<-)\r";
                s += "Direito (->)\r";
                s += "Confirmar\r";
                s += "Eliminar (C)\r";
                s += "SoftLeft\r";
                s += "SoftRight\r";
                s += "Chave_Estrela(*)\r";
                s += "Chave_Libra (#)";
                
                
                break;
                
            }
                
            // Same ten entries as the other cases, here in English; case order in the switch does
            // not matter because every case breaks.
            case 0: {  // English
                
                
                s += '\t';
                s += "Up\r";
                s += "Down\r";
                s += "Left (<-)\r";
                s += "Right (->)\r";
                s += "Enter\r";
                s += "Delete (C)\r";
                s += "SoftLeft\r";
                s += "SoftRight\r";
                s += "Key_Star (*)\r";
                s += "Key_Pound (#)";
                break;
                
            }
            
            // Any other index returns the still-empty string.
            default:
                return s;
        } // End of Switch
        
        return s;
    }
    
    /**
     * Draws four left-aligned lines at x 0 in red. Each is anchored by its top edge, and they sit
     * between pixels apart starting at yDraw: for yDraw 20 and between 15 they go at y 20, 35, 50
     * and 65. The first line says demo mode, the second invites a visit, the third is the same web
     * address in every language, and the fourth names the full version. The block spans from yDraw
     * to yDraw+3*between plus one font height.
     */
    public static void drawDemoNotice(final Graphics g, final int yDraw, final int between) {
        
        switch(SolverCanvas.messageIndex) {
            
            case 1: {
                // The red colour stays set on g after the method returns, so the caller must reset
                // the colour before drawing anything else.
                g.setColor(0xff0000);
                g.drawString("D\u00e9sol\u00e9, mode d\u00e9mo...", 0, yDraw, Graphics.LEFT|Graphics.TOP);
                g.drawString("Visiter:-", 0, yDraw+between, Graphics.LEFT|Graphics.TOP);
                g.drawString("www.vendor-site.example", 0, yDraw+2*between, Graphics.LEFT|Graphics.TOP);
                g.drawString("pour la version compl\u00e8te", 0, yDraw+3*between, Graphics.LEFT|Graphics.TOP);
                break;
            }
                
            case 2: {
                g.setColor(0xff0000);
                g.drawString("Schade, Demoweise...", 0, yDraw, Graphics.LEFT|Graphics.TOP);
                g.drawString("Zu besuchen:-", 0, yDraw+between, Graphics.LEFT|Graphics.TOP);
                g.drawString("www.vendor-site.example", 0, yDraw+2*between, Graphics.LEFT|Graphics.TOP);
                g.drawString("f\u00fcr die volle Version.", 0, yDraw+3*between, Graphics.LEFT|Graphics.TOP);
                break;
            }
            
            case 3: {
                
                g.setColor(0xff0000);
                g.drawString("Spiacente, modo del demo...", 0, yDraw, Graphics.LEFT|Graphics.TOP);
                g.drawString("Per visitare:-", 0, yDraw+between, Graphics.LEFT|Graphics.TOP);
                g.drawString("www.vendor-site.example", 0, yDraw+2*between, Graphics.LEFT|Graphics.TOP);
                g.drawString("per la versione completa.", 0, yDraw+3*between, Graphics.LEFT|Graphics.TOP);
                break;
                
            }
                
            case 4: {
                
                g.setColor(0xff0000);
                g.drawString("Modo lamentable, de demostraci\u00f3n...", 0, yDraw, Graphics.LEFT|Graphics.TOP);
                g.drawString("Visitar:-", 0, yDraw+between, Graphics.LEFT|Graphics.TOP);
                g.drawString("www.vendor-site.example", 0, yDraw+2*between, Graphics.LEFT|Graphics.TOP);
                g.drawString("para versi\u00f3n llena.", 0, yDraw+3*between, Graphics.LEFT|Graphics.TOP);
                break;
                
            }
                
            case 5: {
                
                g.setColor(0xff0000);
                g.drawString("Modo arrependido, demo...", 0, yDraw, Graphics.LEFT|Graphics.TOP);
                g.drawString("Visitar:-", 0, yDraw+between, Graphics.LEFT|Graphics.TOP);
                g.drawString("www.vendor-site.example", 0, yDraw+2*between, Graphics.LEFT|Graphics.TOP);
                g.drawString("para vers\u00e3o cheia.", 0, yDraw+3*between, Graphics.LEFT|Graphics.TOP);
                break;
                
            }
                
            case 0: {
                g.setColor(0xff0000);
                g.drawString("Sorry, demo mode...", 0, yDraw, Graphics.LEFT|Graphics.TOP);
                g.drawString("Visit:-", 0, yDraw+between, Graphics.LEFT|Graphics.TOP);
                g.drawString("www.vendor-site.example", 0, yDraw+2*between, Graphics.LEFT|Graphics.TOP);
                g.drawString("for full version.", 0, yDraw+3*between, Graphics.LEFT|Graphics.TOP);
                break;
            }
            
            // An unknown index draws nothing and leaves the colour of g untouched.
            default:
                return;
        }
    }
}
