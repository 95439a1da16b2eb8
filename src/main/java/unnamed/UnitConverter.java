/*
 * Converts a number between two units chosen by an integer option from 0 to 44, and supplies the
 * matching input label, result label and help list for the current language. convert sends the
 * value to one private formula per option; getInputUnitLabel and getResultUnitLabel name the units
 * on each side of that same option. The option number is the only link between these three
 * switches, so adding or moving a conversion means changing all three together.
 * SolverCanvas.messageIndex is read on every label and help call, so a language change shows up on
 * the next call with nothing cached here.
 */
package unnamed;

/**
 * Has no fields, so each result depends only on the arguments and the value of
 * SolverCanvas.messageIndex at the moment of the call.
 */
public final class UnitConverter{
	
	// Label describing the result of the given conversion option
	public static String getResultUnitLabel( int option ){
		
		// Any number outside 0 to 44 yields an empty label rather than an error. Localized parts
		// index the Calculator name arrays with SolverCanvas.messageIndex. Each of those
		// arrays therefore needs an entry for every language index in use, or the lookup throws
		// ArrayIndexOutOfBoundsException. Unit names written as literals, such as Bar, Psi or
		// Kelvin, stay the same in every language.
		switch( option ){
		// Option 0 takes an energy in electron volts and yields a wavelength in nanometres;
		// convert gets this through wavelengthToElectronVolts, whose formula maps eV to nm.
		case 0: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.wavelengthNames[ SolverCanvas.messageIndex ] + "(nm):";
		// Option 1 multiplies an energy per molecule by 96494, so the result unit is joules per
		// mole.
		case 1: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.jouleNames[ SolverCanvas.messageIndex ] + "(J/mol):";
		case 2: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.electronVoltNames[ SolverCanvas.messageIndex ] + "(ev):";
		// Nothing is appended here, so the label is exactly the calorieNames entry, without the
		// ":" the other cases add.
		case 3: return Calculator.calorieNames[ SolverCanvas.messageIndex ];
		case 4: return Calculator.jouleNames[ SolverCanvas.messageIndex ] + ":";
		case 5: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.electronVoltNames[ SolverCanvas.messageIndex ] + "(ev):";
		case 6: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.jouleNames[ SolverCanvas.messageIndex ] + "(J):";
		case 7: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.jouleNames[ SolverCanvas.messageIndex ] + "(J):";
		case 8: return Calculator.poundNames[ SolverCanvas.messageIndex ] + ":";
		case 9: return Calculator.kilogramNames[ SolverCanvas.messageIndex ] + ":";
		case 10: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.kilogramNames[ SolverCanvas.messageIndex ] + "(Kg):";
		// The unit name "Dalton" is a literal and is not translated, while the prefix in front of
		// it still follows the language index.
		case 11: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + "Dalton" + "(Kg):";
		case 12: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.kilogramNames[ SolverCanvas.messageIndex ] + "(Kg):";
		case 13: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.atomicMassUnitNames[ SolverCanvas.messageIndex ] + "(Kg):";
		case 14: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + "Bar:";
		case 15: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + "Pascal(Pas):";
		case 16: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + "Torr:";
		case 17: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + "Bar:";
		case 18: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + "Bar:";
		case 19: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + "Pascal:";
		case 20: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + "Psi:";
		case 21: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + "Torr:";
		case 22: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + "Newton(N):";
		// This literal begins with a space, so a blank sits between the localized prefix and
		// "Dyne".
		case 23: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + " Dyne(N):";
		case 24: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + "Newton(N):";
		case 25: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.kilogramForceNames[ SolverCanvas.messageIndex ] + "(KgF):";
		// Option 26 turns barrels into cubic metres through barrelToCubicMeter, so the result
		// names the cubic-metre unit.
		case 26: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.cubicMeterNames[ SolverCanvas.messageIndex ] + "(m^3):";
		case 27: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.squareMeterNames[ SolverCanvas.messageIndex ] + "(m^2):";
		case 28: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.hectareNames[ SolverCanvas.messageIndex ] + ":";
		case 29: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + Calculator.squareMeterNames[ SolverCanvas.messageIndex ] + ":";
		case 30: return Calculator.resultPrefixNames[ SolverCanvas.messageIndex ] + "Acre:";
		case 31: return Calculator.inchNames[ SolverCanvas.messageIndex ] + ":"; 
		case 32: return Calculator.millimetreNames[ SolverCanvas.messageIndex ] + ":";
		case 33: return Calculator.meterNames[ SolverCanvas.messageIndex ] + ":";
		case 34: return Calculator.footNames[ SolverCanvas.messageIndex ] + ":";
		case 35: return Calculator.meterNames[ SolverCanvas.messageIndex ] + ":";
		case 36: return Calculator.yardNames[ SolverCanvas.messageIndex ] + ":";
		case 37: return Calculator.kilometerNames[ SolverCanvas.messageIndex ] + ":";
		case 38: return Calculator.mileNames[ SolverCanvas.messageIndex ] + ":";
		case 39: return Calculator.literNames[ SolverCanvas.messageIndex ] + ":";
		case 40: return Calculator.gallonNames[ SolverCanvas.messageIndex ] + ":";
		// Options 41 to 44 use only literals, so temperature labels never touch the name arrays
		// and read the same in every language.
		case 41: return "Kelvin:";
		case 42: return "Celsius:";
		case 43: return "Fahenheit:";
		case 44: return "Celsius:";
		default: return "";
		}
	}
	
	// Label describing the input of the given conversion option
	public static String getInputUnitLabel( int option ){
		
		// Each case names the unit convert expects as input for that option. For example, option
		// 26 reads a barrel count that barrelToCubicMeter then multiplies by 0.159.
		switch( option ){
		// Option 0 reads electron volts; the matching result label is a wavelength in nm.
		case 0: return Calculator.electronVoltNames[ SolverCanvas.messageIndex ] + "(ev):";			
		case 1: return Calculator.electronVoltNames[ SolverCanvas.messageIndex ] + "(ev/molecule):";
		case 2: return Calculator.wavelengthNames[ SolverCanvas.messageIndex ] + "(nm):";
		// "Joules" is a fixed literal, while the calorie side of option 4 comes from calorieNames.
		case 3: return "Joules:";
		case 4: return Calculator.calorieNames[ SolverCanvas.messageIndex ] + ":";
		case 5: return "BTU:";
		case 6: return "BTU:";
		case 7: return "Erg:";
		case 8: return Calculator.kilogramNames[ SolverCanvas.messageIndex ] + ":";
		case 9: return Calculator.poundNames[ SolverCanvas.messageIndex ] + ":";
		case 10: return "Dalton:";
		case 11: return Calculator.kilogramNames[ SolverCanvas.messageIndex ] + ":";
		// Option 12 reads atomic mass units. convert sends it to daltonToKilogram, which uses the
		// same factor as amuToKilogram.
		case 12: return Calculator.atomicMassUnitNames[ SolverCanvas.messageIndex ] + "(AMU):";  
		case 13: return Calculator.kilogramNames[ SolverCanvas.messageIndex ] + ":";
		case 14: return Calculator.atmosphereNames[ SolverCanvas.messageIndex ] + "(Atm):";
		case 15: return "Bar:";
		case 16: return "Bar:";
		case 17: return "Torr:";
		case 18: return "Psi:";
		case 19: return "Psi:";
		case 20: return "Bar:";
		case 21: return "Psi:";
		case 22: return "Dyne:";
		case 23: return "Newton:";
		case 24: return Calculator.kilogramForceNames[ SolverCanvas.messageIndex ] + "(KgF):";
		case 25: return "Newton(N):";
		case 26: return Calculator.barrelNames[ SolverCanvas.messageIndex ] + ":";
		case 27: return Calculator.hectareNames[ SolverCanvas.messageIndex ] + ":";
		case 28: return Calculator.squareMeterNames[ SolverCanvas.messageIndex ] + ":";
		case 29: return "Acre:";
		case 30: return Calculator.squareMeterNames[ SolverCanvas.messageIndex ] + ":";
		case 31: return Calculator.millimetreNames[ SolverCanvas.messageIndex ] + ":";
		case 32: return Calculator.inchNames[ SolverCanvas.messageIndex ] + ":";
		case 33: return Calculator.footNames[ SolverCanvas.messageIndex ] + ":";
		case 34: return Calculator.meterNames[ SolverCanvas.messageIndex ] + ":";
		case 35: return Calculator.yardNames[ SolverCanvas.messageIndex ] + ":";
		case 36: return Calculator.meterNames[ SolverCanvas.messageIndex ] + ":";
		case 37: return Calculator.mileNames[ SolverCanvas.messageIndex ] + ":";
		case 38: return Calculator.kilometerNames[ SolverCanvas.messageIndex ] + ":";
		case 39: return Calculator.gallonNames[ SolverCanvas.messageIndex ] + ":";
		case 40: return Calculator.literNames[ SolverCanvas.messageIndex ] + ":";
		case 41: return "Celsius:";		
		case 42: return "Kelvin:";		
		case 43: return "Celsius:";
		case 44: return "Fahenheit:";
		// Numbers outside 0 to 44 give an empty label here as well, matching getResultUnitLabel.
		default: return "";
		}
	}
	
	/**
	 * Builds one block of text listing the conversions in the language chosen by
	 * SolverCanvas.messageIndex.
	 */
	public static String getHelpText(){
		
		// The text is built with repeated string concatenation. The result starts with a single
		// tab before the first entry.
		String helpText = "";
		helpText += '\t';		
		// Only language indexes 0 to 5 have a block. Any other value matches no case, and the
		// method returns just the tab without throwing, because no array is indexed here.
		switch( SolverCanvas.messageIndex ){
		
		// The English block lists one entry per option, in the order 0 to 44 that convert uses. A
		// new option needs an entry at the matching position in each language block.
		case 0:	{
			helpText += "electron volts (ev) to wavelength in nm";
			// Entries are separated by a lone carriage return rather than a newline, and no
			// separator follows the last entry.
			helpText += '\r';
			helpText += "electron volts (ev) to Joul in J";
			helpText += '\r';
			helpText += "wavelength in nm to matching energy in ev";
			helpText += '\r';
			helpText += "Joules to Calories";
			helpText += '\r';
			helpText += "Calories to Joules";
			helpText += '\r';
			helpText += "Btu to electron volts";
			helpText += '\r';
			helpText += "Btu to Joules";
			helpText += '\r';
			helpText += "Erg to Joules";
			helpText += '\r';
			helpText += "kilograms to pounds";
			helpText += '\r';
			helpText += "pounds to kilograms";
			helpText += '\r';
			helpText += "Dalton to Kilogram";
			helpText += '\r';
			helpText += "Kilogram to Dalton";
			helpText += '\r';
			helpText += "Atomic Mass Unit to Kilogram";
			helpText += '\r';
			helpText += "Kilogram to Atomic Mass Unit";
			helpText += '\r';
			helpText += "Atmosphere to Bar";
			helpText += '\r';
			helpText += "Bar to Pascal";
			helpText += '\r';
			helpText += "Bar to Torr";
			helpText += '\r';
			helpText += "Torr to Bar";
			helpText += '\r';
			helpText += "Psi to Bar";
			helpText += '\r';
			helpText += "Psi to Pascal";
			helpText += '\r';
			helpText += "Bar to Psi";
			helpText += '\r';
			helpText += "Psi to Torr";
			helpText += '\r';
			helpText += "Dyne to Newton";
			helpText += '\r';
			helpText += "Newton to Dyne";
			helpText += '\r';
			helpText += "Kilogram Force to Newton";
			helpText += '\r';
			helpText += "Newton to Kilogram Force";
			helpText += '\r';
			helpText += "Barrel to cubic meter";
			helpText += '\r';
			helpText += "Hectare to square meter";
			helpText += '\r';		
			helpText += "Square meter to Hectare";
			helpText += '\r';
			helpText += "Acre to square meter";
			helpText += '\r';
			helpText += "Square meter to Acre";
			helpText += '\r';
			helpText += "millimetres to inches";
			helpText += '\r';
			helpText += "inches to millimetres";
			helpText += '\r';
			helpText += "feet to meters";
			helpText += '\r';
			helpText += "meters to feet";
			helpText += '\r';
			helpText += "yards to meters";
			helpText += '\r';
			helpText += "meters to yards";
			helpText += '\r';
			helpText += "miles to kilometers";
			helpText += '\r';
			helpText += "kilometers to miles";
			helpText += '\r';
			helpText += "gallons to liters";
			helpText += '\r';
			helpText += "liters to gallons";
			helpText += '\r';
			helpText += "Celsius to Kelvin";
			helpText += '\r';
			helpText += "Kelvin to Celsius";
			helpText += '\r';
			helpText += "Celsius to Fahrenheit";
			helpText += '\r';
			helpText += "Fahrenheit to Celsius";
			// Each language block must end in break. Without it, control would fall into the next
			// case and append that language's list after this one.
			break;
			}
	
		// French wording of the same list, selected when the language index is 1.
		case 1:	{
			helpText += "électron volt (ev) vers longueur d'onde en nm";
			helpText += '\r';
			helpText += "électron volt (ev) vers Joul en J";
			helpText += '\r';
			helpText += "la longueur d'onde en nm vers l'énergie correspondante en ev";
			helpText += '\r';
			helpText += "Joules vers Calories";
			helpText += '\r';
			helpText += "Calories vers Joules";
			helpText += '\r';
			helpText += "Btu vers électron volts";
			helpText += '\r';
			helpText += "Btu vers Joules";
			helpText += '\r';
			helpText += "Erg vers Joules";
			helpText += '\r';
			helpText += "kilogrammes vers livres";
			helpText += '\r';
			helpText += "livres vers kilogrammes";
			helpText += '\r';
			helpText += "Dalton au Kilogramme";
			helpText += '\r';
			helpText += "Kilogramme au Dalton";
			helpText += '\r';
			helpText += "Unité Atomique de Masse au Kilogramme";
			helpText += '\r';
			helpText += "Kilogramme au Unité Atomique de Masse";
			helpText += '\r';
			helpText += "Atmosphère au Bar";
			helpText += '\r';
			helpText += "Bar au Pascal";
			helpText += '\r';
			helpText += "Bar au Torr";
			helpText += '\r';
			helpText += "Torr au Bar";
			helpText += '\r';
			helpText += "Psi au Bar";
			helpText += '\r';
			helpText += "Psi au Pascal";
			helpText += '\r';
			helpText += "Bar au Psi";
			helpText += '\r';
			helpText += "Psi au Torr";
			helpText += '\r';
			helpText += "Dyne au Newton";
			helpText += '\r';
			helpText += "Newton au Dyne";
			helpText += '\r';
			helpText += "Kilogramme Force au Newton";
			helpText += '\r';
			helpText += "Newton au Kilogramme Force";
			helpText += '\r';
			helpText += "Barrique au mètre cubique";
			helpText += '\r';
			helpText += "Hectare au mètre carré";
			helpText += '\r';
			helpText += "mètre carré au Hectare";
			helpText += '\r';
			helpText += "Acre au mètre carré";
			helpText += '\r';
			helpText += "mètre carré au Acre";
			helpText += '\r';
			helpText += "millimètres aux pouces";
			helpText += '\r';
			helpText += "pouces aux millimètres";
			helpText += '\r';
			helpText += "pieds aux mètres";
			helpText += '\r';
			helpText += "mètres aux pieds";
			helpText += '\r';
			helpText += "yards aux mètres";
			helpText += '\r';
			helpText += "mètres aux yards";
			helpText += '\r';
			helpText += "miles aux kilomètres";
			helpText += '\r';
			helpText += "kilomètres aux miles";
			helpText += '\r';
			helpText += "gallons aux litres";
			helpText += '\r';
			helpText += "litres aux gallons";
			helpText += '\r';
			helpText += "Celsius à Kelvin";
			helpText += '\r';
			helpText += "Kelvin à Celsius";
			helpText += '\r';
			helpText += "Celsius à Fahrenheit";
			helpText += '\r';
			helpText += "Fahrenheit à Celsius";
			break;
			}
	
		// German wording of the list, selected when the language index is 2.
		case 2:	{
			helpText += "Elektron Volt (ev) in Richtung der Wellenlänge in nm";
			helpText += '\r';
			helpText += "Elektron Volt (ev) gegen Joul in J";
			helpText += '\r';
			helpText += "die Wellenlänge in nm in Richtung der entsprechenden Energie in ev";
			helpText += '\r';
			helpText += "Joule zu Kalorien";
			helpText += '\r';
			helpText += "Kalorien zu Joule";
			helpText += '\r';
			helpText += "Btu zu Elektron Volt";
			helpText += '\r';
			helpText += "Btu zu Joule";
			helpText += '\r';
			helpText += "Erg zu Joule";
			helpText += '\r';
			helpText += "Kilogramme zu Pfunden";
			helpText += '\r';
			helpText += "Pfunden zu Kilogramme";
			helpText += '\r';
			helpText += "Dalton zum Kilogramm";
			helpText += '\r';
			helpText += "Kilogramm zum Dalton";
			helpText += '\r';
			helpText += "Atommasseneinheit zum Kilogramm";
			helpText += '\r';
			helpText += "Kilogramm zum Atommasseneinheit";
			helpText += '\r';
			helpText += "Atmosphäre zur Bar";
			helpText += '\r';
			helpText += "Bar zum Pascal";
			helpText += '\r';
			helpText += "Bar zum Torr";
			helpText += '\r';
			helpText += "Torr zum Bar";
			helpText += '\r';
			helpText += "Psi zum Bar";
			helpText += '\r';
			helpText += "Psi zum Pascal";
			helpText += '\r';
			helpText += "Bar zum Psi";
			helpText += '\r';
			helpText += "Psi zum Torr";
			helpText += '\r';
			helpText += "Dyne zum Newton";
			helpText += '\r';
			helpText += "Newton zum Dyne";
			helpText += '\r';
			helpText += "Kraftkilogramm am Newton";
			helpText += '\r';
			helpText += "Newton am Kraftkilogramm";
			helpText += '\r';
			helpText += "Barrel zum Kubikmeter";
			helpText += '\r';
			helpText += "Hektar zum Quadratmeter";
			helpText += '\r';			
			helpText += "Quadratmeter zum Hektar";
			helpText += '\r';
			helpText += "Acre zum Quadratmeter";
			helpText += '\r';
			helpText += "Quadratmeter zum Acre";
			helpText += '\r';
			helpText += "Millimeter zu Zoll";
			helpText += '\r';
			helpText += "Zoll zu millimeter";
			helpText += '\r';
			helpText += "Füße zu Metern";
			helpText += '\r';
			helpText += "Metern zu Füße";
			helpText += '\r';
			helpText += "Höfe zu Metern";
			helpText += '\r';
			helpText += "Metern zu Höfe";
			helpText += '\r';
			helpText += "Meilen zu Kilometern";
			helpText += '\r';
			helpText += "Kilometern zu Meilen";
			helpText += '\r';
			helpText += "Gallonen zu Litern";
			helpText += '\r';
			helpText += "Litern zu Gallonen";
			helpText += '\r';
			helpText += "Celsius zu Kelvin";
			helpText += '\r';
			helpText += "Kelvin zu Celsius";
			helpText += '\r';
			helpText += "Celsius zu Fahrenheit";
			helpText += '\r';
			helpText += "Fahrenheit zu Celsius";
			
			break;
			}
			
		// Italian wording of the list, selected when the language index is 3.
		case 3:	{
			helpText += "elettrone volt (ev) verso lunghezza d'onda in nm";
			helpText += '\r';
			helpText += "elettrone volt (ev) verso Joul in J";
			helpText += '\r';
			helpText += "la lunghezza d'onda in nm verso l'energia corrispondente in ev";
			helpText += '\r';
			helpText += "Joule verso calorie";
			helpText += '\r';
			helpText += "calorie verso Joule";
			helpText += '\r';
			helpText += "Btu verso elettrone volt";
			helpText += '\r';
			helpText += "Btu verso Joule";
			helpText += '\r';
			helpText += "Erg verso Joule";
			helpText += '\r';
			helpText += "chilogrammi alle libbre";
			helpText += '\r';
			helpText += "libbre alle chilogrammi";
			helpText += '\r';
			helpText += "Dalton al chilogrammo";
			helpText += '\r';
			helpText += "Chilogrammo al Dalton";
			helpText += '\r';
			helpText += "Unità di massa atomica al chilogrammo";
			helpText += '\r';
			helpText += "chilogrammo al Unità di massa atomica";
			helpText += '\r';
			helpText += "Atmosfera alla Bar";
			helpText += '\r';
			helpText += "Bar a Pascal";
			helpText += '\r';
			helpText += "Bar a Torr";
			helpText += '\r';
			helpText += "Torr a Bar";
			helpText += '\r';
			helpText += "Psi a Bar";
			helpText += '\r';
			helpText += "Psi a Pascal";
			helpText += '\r';
			helpText += "Bar a Psi";
			helpText += '\r';
			helpText += "Psi a Torr";
			helpText += '\r';
			helpText += "Dyne a Newton";
			helpText += '\r';
			helpText += "Newton a Dyne";
			helpText += '\r';
			helpText += "Chilogrammo forza al Newton";
			helpText += '\r';
			helpText += "Newton al Chilogrammo forza";
			helpText += '\r';
			helpText += "Barile al metro cubico";
			helpText += '\r';
			helpText += "Ettaro al metro quadro";
			helpText += '\r';
			helpText += "metro quadro al Ettaro";
			helpText += '\r';
			helpText += "Acro al metro quadro";
			helpText += '\r';
			helpText += "metro quadro al Acro";
			helpText += '\r';
			helpText += "millimetri ai pollici";
			helpText += '\r';
			helpText += "pollici ai millimetri";
			helpText += '\r';
			helpText += "metri ai piedi";
			helpText += '\r';
			helpText += "piedi ai metri";
			helpText += '\r';
			helpText += "iarde ai metri";
			helpText += '\r';
			helpText += "metri ai iarde";
			helpText += '\r';
			helpText += "miglia ai chilometri";
			helpText += '\r';
			helpText += "chilometri ai miglia";
			helpText += '\r';
			helpText += "galloni ai litri";
			helpText += '\r';
			helpText += "litri ai galloni";	
			helpText += '\r';
			helpText += "Centigrado a Kelvin";
			helpText += '\r';
			helpText += "Kelvin a Centigrado";
			helpText += '\r';
			helpText += "Celsius a Fahrenheit";
			helpText += '\r';
			helpText += "Fahrenheit a Celsius";	
			
			break;
			
			}
			
		// Spanish wording of the list, selected when the language index is 4.
		case 4:	{
			helpText += "electrón voltio (ev) hacia longitud de onda en nm";
			helpText += '\r';
			helpText += "electrón voltio (ev) hacia Joul en J";
			helpText += '\r';
			helpText += "la longitud de onda de allí nm hacia la energía correspondiente en ev";
			helpText += '\r';
			helpText += "Julio hacia calorías";
			helpText += '\r';
			helpText += "calorías hacia Julio";
			helpText += '\r';
			helpText += "Btu hacia electrón voltio";
			helpText += '\r';
			helpText += "Btu hacia Julio";
			helpText += '\r';
			helpText += "Erg hacia Julio";
			helpText += '\r';
			helpText += "kilogramos a libras";
			helpText += '\r';
			helpText += "libras a kilogramos";
			helpText += '\r';
			helpText += "Dalton a Kilogramo";
			helpText += '\r';
			helpText += "Kilogramo a Dalton";
			helpText += '\r';
			helpText += "Unidad de misa atómica a Kilogramo";
			helpText += '\r';
			helpText += "Kilogramo a Unidad de misa atómica";
			helpText += '\r';
			helpText += "Atmósfera para  Bar";
			helpText += '\r';
			helpText += "Bar a Pascal";
			helpText += '\r';
			helpText += "Bar a Torr";
			helpText += '\r';
			helpText += "Torr a Bar";
			helpText += '\r';
			helpText += "Psi a Bar";
			helpText += '\r';
			helpText += "Psi a Pascal";
			helpText += '\r';
			helpText += "Bar a Psi";
			helpText += '\r';
			helpText += "Psi a Torr";
			helpText += '\r';
			helpText += "Dyne a Newton";
			helpText += '\r';
			helpText += "Newton a Dyne";
			helpText += '\r';
			helpText += "Kilogramo Se Fuerza a Newton";
			helpText += '\r';
			helpText += "Newton a Kilogramo Se Fuerza";
			helpText += '\r';
			helpText += "Barrica al metro cúbico";
			helpText += '\r';
			helpText += "Hectárea a metro cuadrado";
			helpText += '\r';
			helpText += "metro cuadrado a Hectárea";
			helpText += '\r';
			helpText += "Acre a metro cuadrado";
			helpText += '\r';
			helpText += "metro cuadrado a Acre";
			helpText += '\r';
			helpText += "milímetros a pulgadas";
			helpText += '\r';
			helpText += "pulgadas a milímetros";
			helpText += '\r';
			helpText += "pies a metros";
			helpText += '\r';
			helpText += "metros a pies";
			helpText += '\r';
			helpText += "yardas a metros";
			helpText += '\r';
			helpText += "metros a yardas";
			helpText += '\r';
			helpText += "millas a kilómetros";
			helpText += '\r';
			helpText += "kilómetros a millas";
			helpText += '\r';
			helpText += "galones a litros";
			helpText += '\r';
			helpText += "litros a galones";	
			helpText += '\r';
			helpText += "Celsius a Kelvin";
			helpText += '\r';
			helpText += "Kelvin a Celsius";
			helpText += '\r';
			helpText += "Celsius a Fahrenheit";
			helpText += '\r';
			helpText += "Fahrenheit a Celsius";	
			
			break;
			}
			
		// Portuguese wording of the list, selected when the language index is 5.
		case 5:	{
			helpText += "electrão volt (ev) para comprimento de onda em nm";
			helpText += '\r';
			helpText += "electrão volt (ev) para Joul em J";
			helpText += '\r';
			helpText += "o comprimento de onda em nm para a energia correspondente em ev";
			helpText += '\r';			
			helpText += "Joule para calorias";
			helpText += '\r';
			helpText += "calorias para Joule";
			helpText += '\r';
			helpText += "Btu to electron volts";
			helpText += '\r';
			helpText += "Btu to Joules";
			helpText += '\r';
			helpText += "Erg to Joules";
			helpText += '\r';
			helpText += "quilogramas a libras";
			helpText += '\r';
			helpText += "libras a quilogramas";
			helpText += '\r';
			helpText += "Dalton a Quilograma";
			helpText += '\r';
			helpText += "Quilograma a Dalton";
			helpText += '\r';
			helpText += "Unidade de missa atômica a Quilograma";
			helpText += '\r';
			helpText += "Quilograma a Unidade de missa atômica";
			helpText += '\r';
			helpText += "Atmosfera para Bar";
			helpText += '\r';
			helpText += "Bar a Pascal";
			helpText += '\r';
			helpText += "Bar a Torr";
			helpText += '\r';
			helpText += "Torr a Bar";
			helpText += '\r';
			helpText += "Psi a Bar";
			helpText += '\r';
			helpText += "Psi a Pascal";
			helpText += '\r';
			helpText += "Bar a Psi";
			helpText += '\r';
			helpText += "Psi a Torr";
			helpText += '\r';
			helpText += "Dyne a Newton";
			helpText += '\r';
			helpText += "Newton a Dyne";
			helpText += '\r';
			helpText += "Quilograma Força ao Newton";
			helpText += '\r';
			helpText += "Newton ao Quilograma Força";
			helpText += '\r';
			helpText += "Barrica ao metro cúbico";
			helpText += '\r';
			helpText += "Hectare a metro quadrado";
			helpText += '\r';
			helpText += "metro quadrado a Hectare";
			helpText += '\r';
			helpText += "Acre a metro quadrado";
			helpText += '\r';
			helpText += "metro quadrado a Acre";
			helpText += '\r';
			helpText += "milímetros a polegadas";
			helpText += '\r';
			helpText += "polegadas a milímetros";
			helpText += '\r';
			helpText += "pés a metros";
			helpText += '\r';
			helpText += "metros a pés";
			helpText += '\r';
			helpText += "jardas a metros";
			helpText += '\r';
			helpText += "metros a jardas";
			helpText += '\r';
			helpText += "milhas a quilômetros";
			helpText += '\r';
			helpText += "quilômetros a milhas";
			helpText += '\r';
			helpText += "galiões a litros";
			helpText += '\r';
			helpText += "litros a galiões";	
			helpText += '\r';
			helpText += "Celsius a Kelvin";
			helpText += '\r';
			helpText += "Kelvin a Celsius";
			helpText += '\r';
			helpText += "Celsius a Fahrenheit";
			helpText += '\r';
			helpText += "Fahrenheit a Celsius";				
			break;
			}

		}
		
		// Returns the tab plus at most one language block; an unknown language index leaves only
		// the tab.
		return helpText;
	}
	
	
	/**
	 * Applies the formula for one option to value. The input is not checked, so NaN or infinite
	 * input passes straight through the chosen formula.
	 */
	public static double convert( double value, int option ){
	
		// Starts at 0, so an option outside 0 to 44 matches no case and returns 0.0 instead of
		// throwing.
		double result = 0;
		// Every case calls exactly one private helper and then breaks. The helper's result is
		// returned unchanged, with no rounding here.
		switch( option ){
		// Option 0's input is in electron volts. This helper computes about 1239.84 divided by its
		// argument, which is the eV-to-nanometre relation, so 2 eV gives about 619.92 nm.
		case 0: result = wavelengthToElectronVolts( value );
		break;
		// Option 1 gives joules per mole: 0.5 eV per molecule becomes 0.5 × 96494 = 48247.
		case 1: result = electronVoltsToJoulesPerMole( value );
		break;
		// Option 2's input is a wavelength in nm. The helper also computes about 1239.84 divided
		// by the input, so 500 nm gives about 2.48 eV.
		case 2: result = electronVoltsToWavelength( value );
		break;
		case 3: result = joulesToCalories( value );
		break;
		case 4: result = calorieToJoule( value );
		break;
		case 5: result = btuToElectronVolts( value );
		break;
		case 6: result = btuToJoules( value );
		break;
		case 7: result = ergToJoules( value );
		break;
		case 8: result = kilogramsToPounds( value );
		break;
		case 9: result = poundsToKilograms( value );
		break;
		// amuToKilogram and daltonToKilogram share the factor 1.66054e-27, so options 10 and 12
		// give equal results for equal input.
		case 10: result = amuToKilogram( value );
		break;
		case 11: result = kilogramToAmu( value );
		break;
		// kilogramToDalton and kilogramToAmu share the factor 6.022137E26, so options 11 and 13
		// also agree.
		case 12: result = daltonToKilogram( value );
		break;
		case 13: result = kilogramToDalton( value );
		break;
		case 14: result = atmosphereToBar( value );
		break;
		case 15: result = barToPascal( value );
		break;
		case 16: result = barToTorr( value );
		break;
		case 17: result = torrToBar( value );
		break;
		case 18: result = psiToBar( value );
		break;
		case 19: result = psiToPascal( value );
		break;
		case 20: result = barToPsi( value );
		break;
		case 21: result = psiToTorr( value );
		break;
		case 22: result = dyneToNewton( value );
		break;
		case 23: result = newtonToDyne( value );
		break;
		case 24: result = kilogramForceToNewton( value );
		break;
		case 25: result = newtonToKilogramForce( value );
		break;
		case 26: result = barrelToCubicMeter( value );
		break;
		case 27: result = hectareToSquareMeter( value );
		break;
		case 28: result = squareMeterToHectare( value );
		break;
		case 29: result = acreToSquareMeter( value );
		break;
		case 30: result = squareMeterToAcre( value );
		break;
		case 31: result = millimetersToInches( value );
		break;
		case 32: result = inchesToMillimeters( value );
		break;
		case 33: result = feetToMeters( value );
		break;
		case 34: result = metersToFeet( value );
		break;
		case 35: result = yardsToMeters( value );
		break;
		case 36: result = metersToYards( value );
		break;
		case 37: result = milesToKilometers( value );
		break;
		case 38: result = kilometersToMiles( value );
		break;
		case 39: result = gallonsToLiters( value );
		break;
		case 40: result = litersToGallons( value );
		break;
		case 41: result = celsiusToKelvin( value );
		break;
		case 42: result = kelvinToCelsius( value );
		break;
		case 43: result = celsiusToFahrenheit( value );
		break;
		case 44: result = fahrenheitToCelsius( value );
		break;	
	}
		// Holds 0.0 when the option was out of range, otherwise the helper's value.
		return result;
	}


	private static double dyneToNewton(double dyne){
		
		// 1 dyn is 0.00001 N, so 250000 dyn gives 2.5 N.
		return dyne * 0.00001;
	}
	
	/**
	 * Multiplies by a factor just under 100000, so 2.5 N gives about 250000 dyn.
	 */
	private static double newtonToDyne(double newton){
		
		return( newton * 99999.99999999999 );
	}
	
	/**
	 * 10 kgf gives 10 × 9.80665 = 98.0665 N.
	 */
	private static double kilogramForceToNewton( double kilogramForce ){
		
		return  kilogramForce * 9.80665 ;		
	}
	
	/**
	 * 98.0665 N × 0.101972 gives about 10.00004, so a round trip with kilogramForceToNewton comes
	 * close to the identity but does not reach it exactly.
	 */
	private static double newtonToKilogramForce( double newton ){
		
		return newton * 0.101972; 
	}
	
	/**
	 * 1 BTU gives 6.585164E21 eV; even large inputs stay far inside the double range before
	 * overflow.
	 */
	private static double btuToElectronVolts( double btu ){
		
		return( btu * 6.585164E21 );
	}
	
	/**
	 * 2 BTU gives 2 × 1055.06 = 2110.12 J.
	 */
	private static double btuToJoules( double BTU ){
		
		return( BTU * 1055.06 );
	}
	
	/**
	 * 5000000 erg × 0.0000001 gives 0.5 J.
	 */
	private static double ergToJoules( double erg ){
		
		return( erg * 0.0000001 );
	}
	
	/**
	 * 1000 amu gives 1000 × 1.66054e-27 = 1.66054e-24 kg.
	 */
	private static double amuToKilogram( double aMU ){
		
		return( aMU * 1.66054e-27 );
	}
	
	/**
	 * This factor times 1.66054e-27 is about 0.99999994, so converting kilograms to amu and back
	 * lands slightly off the start.
	 */
	private static double kilogramToAmu( double kilogram ){
		
		return( kilogram * 6.022137E26 );
	}
	
	/**
	 * Same factor as amuToKilogram; convert reaches this method from option 12.
	 */
	private static double daltonToKilogram( double value ){
		
		return( value * 1.66054e-27 );
	}
	
	/**
	 * Same factor as kilogramToAmu; convert reaches this method from option 13.
	 */
	private static double kilogramToDalton( double value ){
		
		return( value * 6.022137E26 );
	}
	
	/**
	 * 2 atm gives 2 × 1.01325 = 2.0265 bar.
	 */
	private static double atmosphereToBar(double value ){
		
		return( value * 1.01325 );
	}
	
	/**
	 * 1.5 bar gives 150000 Pa.
	 */
	private static double barToPascal(double value){
		
		return( value * 100000.0 );
	}
	
	/**
	 * 1 bar gives 750.063755 Torr. The factor in torrToBar times this one is about 1, so the two
	 * undo each other to roughly nine digits.
	 */
	private static double barToTorr(double value){
		
		return( value * 750.063755 );
	}
	
	/**
	 * 750 Torr × 0.00133322 gives about 0.9999 bar.
	 */
	private static double torrToBar(double value){
		
		return( value * 0.00133322 );
	}
			
	/**
	 * 100 psi gives 100 × 0.06894757 = 6.894757 bar.
	 */
	private static double psiToBar(double value){
		
		return( value * 0.06894757 );
	}
	
	/**
	 * Its factor is psiToBar's factor times 100000, so it agrees with chaining psiToBar and
	 * barToPascal.
	 */
	private static double psiToPascal(double value){
		
		return( value * 6894.757 );
	}
		
	/**
	 * 14.503774 × 0.06894757 is about 0.99999998, so barToPsi and psiToBar are near-inverses.
	 */
	private static double barToPsi(double bar){
		
		return( bar * 14.503774 );
	}
	
	/**
	 * 51.715073 agrees to about seven digits with chaining psiToBar and barToTorr, whose factors
	 * multiply to about 51.7150732.
	 */
	private static double psiToTorr(double psi){
		
		return( psi * 51.715073 );
	}
	
	/**
	 * 10 barrels give 10 × 0.159 = 1.59 cubic metres.
	 */
	private static double barrelToCubicMeter( double barril ){
		
		return( 0.15900000 * barril);
	}
	
	/**
	 * 2.5 hectares give 25000 square metres.
	 */
	private static double hectareToSquareMeter( double hectare ){
		
		return ( 10000 * hectare );
	}
	
	/**
	 * The factor 0.0001 is exactly the reciprocal of hectareToSquareMeter's 10000, so 25000 square
	 * metres gives 2.5 hectares, subject only to double rounding.
	 */
	private static double squareMeterToHectare( double squareMeter ){
		
		return ( squareMeter * 0.00010000 );
	}
	
	/**
	 * 2 acres give 2 × 4046.856 = 8093.712 square metres.
	 */
	private static double acreToSquareMeter( double acre ){
		
		return ( 4046.856 * acre );
	}
	
	/**
	 * 4046.856 × 0.0002471054 is about 0.99999997, so this and acreToSquareMeter are inverses only
	 * approximately.
	 */
	private static double squareMeterToAcre( double squareMeter ){
		
		return ( squareMeter * 0.0002471054 );
	}
	
	/**
	 * Computes c·h / (e·x), with c written in nm/s, which comes to about 1239.84 / x. The two
	 * negations cancel. The relation is its own inverse, so the same number serves eV to nm and nm
	 * to eV.
	 */
	private static double wavelengthToElectronVolts(double nm){
		
		// An input of 0 gives a zero denominator, which produces positive Infinity under double
		// arithmetic rather than an exception.
		return 2.99792458E17 / (-nm * -1.60217646263e-19 / 6.6260687652e-34);
	}   
	
		
	/**
	 * 1 eV per molecule gives 96494 J/mol; the result is linear, so 0 gives 0.
	 */
	private static double electronVoltsToJoulesPerMole(double eV){
		
		return (eV * 96494.0);
	}
	
	/**
	 * Computes the same c·h / (e·x) value as wavelengthToElectronVolts, here with c in m/s and the
	 * 1e-09 factor applied to the input.
	 */
	private static double electronVoltsToWavelength(double eV){
		
		// The two negated factors cancel, so a positive input gives a positive result; 500 gives
		// about 2.48, and 0 gives Infinity.
		return 2.99792458E08 / (-eV * 1e-09) * 6.6260687652e-34 / -1.60217646263e-19;
		}
	
	//temperature conversions
	
	private static double celsiusToKelvin( double value ){
		
		// Subtracting -273.15 adds 273.15, so 25 °C gives 298.15 K.
		return( value - -273.15 );
	}
	
	private static double kelvinToCelsius( double value ){
		
		// Adding -273.15 subtracts it, so 300 K gives 26.85 °C; no check stops results below
		// absolute zero.
		return( value + -273.15 );
	}
	
	private static double celsiusToFahrenheit( double value ){
		
		// 100 °C gives 100 × 1.8 + 32 = 212 °F, and -40 gives -40.
		return( ( value * 1.80 ) + 32.0 );
	}
	
	private static double fahrenheitToCelsius( double value ){
		
		// Subtracts 32 before scaling, so 212 °F gives 180 × 5 / 9 = 100 °C.
		return( ( ( value - 32.0 ) * 5.0 ) / 9.0 );
	}
	
	private static double calorieToJoule( double value ){
		
		// 10 cal gives 10 × 4.1868 = 41.868 J.
		return( value * 4.1868 );
	}
	
	private static double joulesToCalories( double value ){
		
		// 4.1868 × 0.23884 is about 0.99997, so calories to joules and back loses about three
		// parts in 100000.
		return( value * 0.23884 );
	}
	
	private static double kilogramsToPounds( double value){
		
		// Divides by the same 0.4536 that poundsToKilograms multiplies by, so the pair round-trips
		// up to double rounding; 10 kg gives about 22.046 lb.
		return( value / 0.4536  );
	}
	
	private static double poundsToKilograms( double value){
		
		// 10 lb gives 10 × 0.4536 = 4.536 kg.
		return( value * 0.4536  );
	}
	
	private static double millimetersToInches( double value){
		
		// 254 mm / 25.4 gives 10 inches.
		return( value / 25.4  );
	}
	
	private static double inchesToMillimeters( double value){
		
		// Uses the same 25.4 as millimetersToInches, so the pair round-trips.
		return( value * 25.4  );
	}
	
	private static double feetToMeters( double value){
		
		// 10 ft gives 10 × 0.3048 = 3.048 m.
		return( value * 0.3048  );
	}
	
	private static double metersToFeet( double value){
		
		// Divides by the same 0.3048, so 3.048 m gives 10 ft.
		return( value / 0.3048  );
	}
	
	private static double yardsToMeters( double value){
		
		// 10 yd gives 10 × 0.9144 = 9.144 m.
		return( value * 0.9144  );
	}
	
	private static double metersToYards( double value){
		
		// Divides by the same 0.9144 that yardsToMeters multiplies by.
		return( value / 0.9144  );
	}
	
	private static double milesToKilometers( double value){
		
		// 100 miles give 100 × 1.6093 = 160.93 km.
		return( value * 1.6093  );
	}
	
	private static double kilometersToMiles( double value){
		
		// Divides by the same 1.6093, so 160.93 km gives 100 miles.
		return( value / 1.6093  );
	}
	
	private static double gallonsToLiters( double value){
		
		// 10 gallons give 10 × 4.546 = 45.46 litres.
		return( value * 4.546  );
	}
	
	private static double litersToGallons( double value){
		
		// Divides by the same 4.546 that gallonsToLiters multiplies by, so 45.46 litres gives 10
		// gallons.
		return( value / 4.546  );
	}
	
}
