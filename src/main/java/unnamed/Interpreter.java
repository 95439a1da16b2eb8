package unnamed;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Text buffers here end with sentinel characters: '\n' ends a command line or a name, '\r' ends a
 * table entry or the staged text in Calculator.outputChars, and '\f' ends a whole table. writePos,
 * readPos and matchPos are shared cursors, so a call made between the steps of another method
 * moves them.
 */
public final class Interpreter extends EvaluatorBase implements CommandListener, Runnable
{

  // Splices callBuffer into commandText after position i, dropping the text up to the next ']' or ','
  private void copyPrefix(int i)
  {
    // Example: with commandText "f[x]\n", i = 1 and callBuffer "3\n", the result is "f[3]\n". The
    // ']' or ',' after the replaced text is kept.
    readPos = 0;
    writePos = 0;
    do
    {
      if(readPos > i)
        break;
      Calculator.outputChars[writePos] = commandText.charAt(readPos);
      writePos++;
      readPos++;
    } while(true);

    for(readPos = 0; callBuffer[readPos] != '\n'; readPos++)
    {
      Calculator.outputChars[writePos] = callBuffer[readPos];
      writePos++;
    }

    for(readPos = i + 1; commandText.charAt(readPos) != ']' && commandText.charAt(readPos) != ','; readPos++) { }

    for(; commandText.charAt(readPos) != '\n'; readPos++)
    {
      Calculator.outputChars[writePos] = commandText.charAt(readPos);
      writePos++;
    }

    // The '\r' marks where the staged text ends, so it can be copied into a fresh lineBuf that is
    // then terminated with '\n'.
    Calculator.outputChars[writePos] = '\r';
    writePos = 0;
    lineBuf = new char[bufferSize];
    for(; Calculator.outputChars[writePos] != '\r'; writePos++)
      lineBuf[writePos] = Calculator.outputChars[writePos];

    lineBuf[writePos] = '\n';
    commandText = new String(lineBuf);
    readPos = i + 1;
    // Leaves readPos on the first ']' after i. The loop assumes one exists.
    for(; commandText.charAt(readPos) != ']'; readPos++) { }
  }

  /**
   * Builds the lookup key from the name that ends at i plus its bracketed part. If the key is
   * found in altUpdateBuffer2, that text is replaced by its stored value; otherwise the "not
   * defined" error is raised.
   */
  private void startAssignment(Graphics graphics, int i)
  {
    int j = i;
    derivativeLines = new char[bufferSize];
    // Walk back to just after the preceding operator or separator
    for(; j >= 0 && commandText.charAt(j) != '=' && commandText.charAt(j) != '+' && commandText.charAt(j) != '-' && commandText.charAt(j) != '/' && commandText.charAt(j) != '*' && commandText.charAt(j) != '(' && commandText.charAt(j) != '{' && commandText.charAt(j) != separatorChar; j--);

    // If the backward scan runs off the start, j is -1 and the name starts at index 0.
    bracketStart = j + 1;
    writePos = j + 1;
    readPos = 0;
    // Spaces are dropped, so "v [1]" and "v[1]" produce the same key.
    for(; commandText.charAt(writePos) != ']'; writePos++)
      if(commandText.charAt(writePos) != spaceChar)
      {
        derivativeLines[readPos] = commandText.charAt(writePos);
        readPos++;
      }

    afterBracketPos = writePos + 1;
    argStart = bracketStart;
    // The key keeps its closing ']', so only an entry whose name has the same bracketed text will
    // match.
    derivativeLines[readPos] = ']';
    readPos++;
    derivativeLines[readPos] = '\n';
    if(findMatch())
    {
      replaceValue();
    } else
    {
      errorMessage = (new StringBuffer()).append(" ").append(Calculator.notDefinedLabels[messageIndex]).toString();
      parseNameToken(graphics, lastDegree);
      errorFlag = true;
    }
  }

  /**
   * Example: with commandText "2*v[1]+1\n" and entry "v[1]=5", the result is "2*5+1\n". The text
   * from bracketStart up to afterBracketPos is swapped for the stored value.
   */
  private void replaceValue()
  {
    for(writePos = assignStart; altUpdateBuffer2[writePos] != '=';)
      writePos++;

    writePos++;
    valueStart = writePos;
    writePos = 0;
    // A value ends at its entry's '\r', or at '\f' when it is the last entry in the table.
    for(readPos = valueStart; altUpdateBuffer2[readPos] != '\r' && altUpdateBuffer2[readPos] != '\f'; readPos++)
    {
      valueBuf[writePos] = altUpdateBuffer2[readPos];
      writePos++;
    }

    valueBuf[writePos] = '\r';
    for(writePos = 0; writePos < bracketStart; writePos++)
      Calculator.outputChars[writePos] = commandText.charAt(writePos);

    for(readPos = 0; valueBuf[readPos] != '\r'; readPos++)
    {
      Calculator.outputChars[writePos] = valueBuf[readPos];
      writePos++;
    }

    for(readPos = afterBracketPos; commandText.charAt(readPos) != '\n'; readPos++)
    {
      Calculator.outputChars[writePos] = commandText.charAt(readPos);
      writePos++;
    }

    Calculator.outputChars[writePos] = '\r';
    commandBuffer = new char[bufferSize];
    for(writePos = 0; Calculator.outputChars[writePos] != '\r'; writePos++)
      commandBuffer[writePos] = Calculator.outputChars[writePos];

    commandBuffer[writePos] = '\n';
    commandText = new String(commandBuffer);
  }

  // Looks up the name in derivativeLines among the '\r'-separated entries of altUpdateBuffer2
  private boolean findMatch()
  {
    boolean flag = false;
    // Scanning starts at index 1, so index 0 of the table is never compared.
    writePos = 1;
    matchPos = 0;
    do
    {
      if(altUpdateBuffer2[writePos] == '\f' || derivativeLines[matchPos] == '\n')
        break;
      if(altUpdateBuffer2[writePos] == derivativeLines[matchPos])
      {
        flag = true;
        matchPos++;
      } else
      {
        flag = false;
      }
      if(!flag)
      {
        for(writePos = writePos; altUpdateBuffer2[writePos] != '\r' && altUpdateBuffer2[writePos] != '\f' && writePos <= bufferSize2; writePos++);
        if(altUpdateBuffer2[writePos] == '\f')
          return false;
        matchPos = 0;
      }
      // The whole name matched, but the next character is not assignChar. That means it is only a
      // prefix of a longer name (for example "ab" against "abc=..."), so the scan moves on to the
      // next entry.
      if(flag && derivativeLines[matchPos] == '\n' && altUpdateBuffer2[writePos] != '\f' && altUpdateBuffer2[writePos + 1] != assignChar)
      {
        for(writePos = writePos; altUpdateBuffer2[writePos] != '\r' && altUpdateBuffer2[writePos] != '\f' && writePos <= bufferSize2; writePos++);
        if(altUpdateBuffer2[writePos] == '\f')
          return false;
        matchPos = 0;
        flag = false;
      }
      writePos = writePos + 1;
    } while(true);
    // Undoes the final increment so the backward walk starts inside the matched name.
    writePos--;
    if(flag && derivativeLines[matchPos] == '\n')
    {
      // Walks back to the '\t' or '\r' before the entry. assignStart becomes the entry's first
      // character.
      for(writePos = writePos; altUpdateBuffer2[writePos] != '\t' && altUpdateBuffer2[writePos] != '\r'; writePos--);
      writePos++;
      assignStart = writePos;
      return true;
    } else
    {
      return false;
    }
  }

  private void readSubscript(int i)
  {
    // Same splice as copyPrefix. The extra check afterwards reports an error when the spliced text
    // reaches '[' or the line end before a ']'.
    readPos = 0;
    writePos = 0;
    do
    {
      if(readPos > i)
        break;
      Calculator.outputChars[writePos] = commandText.charAt(readPos);
      writePos++;
      readPos++;
    } while(true);

    for(readPos = 0; callBuffer[readPos] != '\n'; readPos++)
    {
      Calculator.outputChars[writePos] = callBuffer[readPos];
      writePos++;
    }

    for(readPos = i + 1; commandText.charAt(readPos) != ']' && commandText.charAt(readPos) != ','; readPos++) { }

    for(; commandText.charAt(readPos) != '\n'; readPos++)
    {
      Calculator.outputChars[writePos] = commandText.charAt(readPos);
      writePos++;
    }

    Calculator.outputChars[writePos] = '\r';
    writePos = 0;
    lineBuf = new char[bufferSize];
    for(; Calculator.outputChars[writePos] != '\r'; writePos++)
      lineBuf[writePos] = Calculator.outputChars[writePos];

    lineBuf[writePos] = '\n';
    commandText = new String(lineBuf);
    readPos = i + 1;
    do
    {
      if(commandText.charAt(readPos) == ']' || commandText.charAt(readPos) == '[' || commandText.charAt(readPos) == '\n')
        break;
      readPos++;
    } while(true);
    // A '[' before the closing ']' is treated the same as a missing ']'.
    if(commandText.charAt(readPos) == '\n' || commandText.charAt(readPos) == '[')
    {
      errorMessage = "  ']' expected";
      reportError();
      errorFlag = true;
    }
  }

  private void dispatchStatement(Graphics graphics)
  {
    // Lookup order decides which definition wins when a name exists in several places: matchName,
    // then altSourceChars, then altUpdateBuffer2, then keyCodeBuffer.
    if(matchName())
    {
      extractValue(graphics);
    } else
    {
      if(matchesTableOne())
      {
        applyPendingT(graphics);
        return;
      }
      if(findMatch())
      {
        applyPendingV(graphics);
        return;
      }
      if(matchesTableTwo())
      {
        applyPendingU(graphics);
        return;
      }
      errorMessage = (new StringBuffer()).append(" ").append(Calculator.notDefinedLabels[messageIndex]).toString();
      parseNameToken(graphics, lastDegree);
      errorFlag = true;
    }
  }

  private void executeStatement(Graphics graphics, int i)
  {
    hasInvalidChar = false;
    isNegative = false;
    // Nothing follows position i on this line, so the statement is a bare name that is resolved
    // and dispatched.
    if(Calculator.exprChars[i + 1] == '\r' || Calculator.exprChars[i + 1] == '\f')
    {
      dispatchStatement(graphics);
      return;
    }
    if(scanNumericToken())
    {
      // Each name found is substituted in turn. The first unknown name stops the statement with an
      // error.
      for(exprEnd = 0; scanTokenName(exprEnd);)
        if(matchName())
          rebuildSourceWithValue();
        else
        if(matchesTableOne())
          rebuildSourceWithAltValue();
        else
        {
          errorMessage = (new StringBuffer()).append(" ").append(Calculator.notDefinedLabels[messageIndex]).toString();
          reportNameError();
          return;
        }

      processBracketArgs(graphics);
      if(errorFlag)
        return;
      buildDefinitionLine(graphics);
      initText = extractRange(lastDegree, nameEnd);
      return;
    }
    // hasInvalidChar and isNegative are set only when buildDefinitionLineCopy leaves errorFlag
    // clear.
    hasInvalidChar = false;
    if(matchName())
    {
      if(debugCalls)
      {
        buildDefinitionLineCopy(graphics);
        if(!errorFlag)
          hasInvalidChar = true;
      }
    } else
    {
      buildDefinitionLineCopy(graphics);
      if(!errorFlag)
        isNegative = true;
    }
  }

  // Looks up the name in derivativeLines among the '\r'-separated entries of altSourceChars
  private boolean matchesTableOne()
  {
    boolean flag = false;
    writePos = 1;
    matchPos = 0;
    do
    {
      if(altSourceChars[writePos] == '\f' || derivativeLines[matchPos] == '\n')
        break;
      if(altSourceChars[writePos] == derivativeLines[matchPos])
      {
        flag = true;
        matchPos++;
      } else
      {
        flag = false;
      }
      if(!flag)
      {
        for(writePos = writePos; altSourceChars[writePos] != '\r' && altSourceChars[writePos] != '\f' && writePos <= bufferSize2; writePos++);
        if(altSourceChars[writePos] == '\f')
          return false;
        matchPos = 0;
      }
      if(flag && derivativeLines[matchPos] == '\n' && altSourceChars[writePos] != '\f' && altSourceChars[writePos + 1] != assignChar)
      {
        for(writePos = writePos; altSourceChars[writePos] != '\r' && altSourceChars[writePos] != '\f' && writePos <= bufferSize2; writePos++);
        if(altSourceChars[writePos] == '\f')
          return false;
        matchPos = 0;
        flag = false;
      }
      writePos = writePos + 1;
    } while(true);
    writePos--;
    if(flag && derivativeLines[matchPos] == '\n')
    {
      for(writePos = writePos; altSourceChars[writePos] != '\t' && altSourceChars[writePos] != '\r'; writePos--);
      writePos++;
      assignStart = writePos;
      return true;
    } else
    {
      return false;
    }
  }

  // Replaces the value of an existing entry, or appends a new "name=value" entry
  private void updateTableOne(Graphics graphics)
  {
    // For an existing entry, the tail after its old value is saved in keyActionBuffer, the new
    // value is written, and the tail is put back. This lets the value grow or shrink.
    if(matchesTableOne())
    {
      for(writePos = assignStart; altSourceChars[writePos] != '=';)
        writePos++;

      writePos++;
      valueStart = writePos;
      readPos = writePos;
      for(; altSourceChars[readPos] != '\r' && altSourceChars[readPos] != '\f'; readPos++);

      for(writePos = readPos, readPos = 0; altSourceChars[writePos] != '\f'; writePos++)
      {
        keyActionBuffer[readPos] = altSourceChars[writePos];
        readPos++;
      }

      keyActionBuffer[readPos] = '\f';
      for(writePos = valueStart, readPos = 0; callBuffer[readPos] != '\n'; writePos++)
      {
        altSourceChars[writePos] = callBuffer[readPos];
        readPos++;
      }

      for(readPos = 0; keyActionBuffer[readPos] != '\f'; writePos++)
      {
        altSourceChars[writePos] = keyActionBuffer[readPos];
        readPos++;
      }

    } else
    {
      // A new entry "name=value\r" is written over the old '\f', which is restored at the end.
      for(writePos = 0; altSourceChars[writePos] != '\f'; writePos++);
      for(readPos = 0; derivativeLines[readPos] != '\n'; readPos++)
      {
        altSourceChars[writePos] = derivativeLines[readPos];
        writePos++;
      }

      altSourceChars[writePos] = '=';
      writePos++;
      for(readPos = 0; callBuffer[readPos] != '\n'; writePos++)
      {
        altSourceChars[writePos] = callBuffer[readPos];
        readPos++;
      }

      altSourceChars[writePos] = '\r';
      writePos++;
    }
    // Both branches re-terminate the table here.
    altSourceChars[writePos] = '\f';
  }

  /**
   * Only checks that the '(' just before i has a matching ')'. Because i is local, the caller's
   * position does not move. Running into '\r' or '\f' first raises "')' expected".
   */
  private void skipParens(int i)
  {
    int j = 1;
    boolean flag = true;
    do
    {
      if(!flag)
        break;
      do
      {
        if(Calculator.exprChars[i] == ')' || Calculator.exprChars[i] == '(' || Calculator.exprChars[i] == '\r' || Calculator.exprChars[i] == '\f')
          break;
        i++;
      } while(true);
      if(Calculator.exprChars[i] == '\r' || Calculator.exprChars[i] == '\f')
      {
        errorMessage = "  ')' expected";
        reportError();
        errorFlag = true;
        return;
      }
      if(Calculator.exprChars[i] == '(')
      {
        j++;
      } else
      {
        j--;
        if(j == 0)
          flag = false;
      }
      i++;
    } while(true);
  }

  private void parseOperand(Graphics graphics, int i, char c)
  {
    fitToWidth = false;
    if(Calculator.exprChars[i] == '(')
    {
      i++;
      skipParens(i);
      if(errorFlag)
        return;
      fitToWidth = true;
    }
    int j;
    // The left side runs up to the first character of the operator c. A following '=' (as in ">=")
    // is skipped before the right side is read.
    for(j = 0; Calculator.exprChars[i] != c; j++)
    {
      commandBuffer[j] = Calculator.exprChars[i];
      i++;
    }

    i++;
    if(Calculator.exprChars[i] == '=')
      i++;
    commandBuffer[j] = '\n';
    commandText = new String(commandBuffer);
    executeBlock(graphics);
    if(errorFlag)
      return;
    leftOperand = result;
    // A fresh buffer keeps leftover characters from the left operand away from the backward ')'
    // search in readExpression.
    commandBuffer = new char[bufferSize2];
    readExpression(i);
    if(errorFlag)
      return;
    executeBlock(graphics);
    if(errorFlag)
    {
      return;
    } else
    {
      maxX = result;
      return;
    }
  }

  private void readExpression(int i)
  {
    int j;
    for(j = 0; Calculator.exprChars[i] != separatorChar && Calculator.exprChars[i] != '\r' && Calculator.exprChars[i] != '\f'; j++)
    {
      commandBuffer[j] = Calculator.exprChars[i];
      i++;
    }

    // When the left operand opened with '(', the right side is cut at its last ')', dropping it
    // and anything after. For example, "3) " becomes "3".
    if(fitToWidth)
    {
      for(; commandBuffer[j] != ')'; j--);
      fitToWidth = false;
    }
    commandBuffer[j] = '\n';
    commandText = new String(commandBuffer);
  }

  private void handleComparison(Graphics graphics, int i)
  {
    int j = i;
    // The scan stops at the first operator character, so in "a<=b" the '<' is found before the
    // '='.
    for(; Calculator.exprChars[i] != '>' && Calculator.exprChars[i] != '<' && Calculator.exprChars[i] != '!' && Calculator.exprChars[i] != '\r' && Calculator.exprChars[i] != '\f' && Calculator.exprChars[i] != '='; i++);
    // Rule for every operator: when the comparison holds, depth is decremented; when it fails,
    // bodyStart is taken from coefficientBuffer[depth] and branchTaken is set.
    if(Calculator.exprChars[i] == '>')
    {
      if(Calculator.exprChars[i + 1] == '=')
      {
        parseOperand(graphics, j, '>');
        if(errorFlag)
          return;
        if(leftOperand > maxX || leftOperand == maxX)
        {
          depth--;
        } else
        {
          bodyStart = coefficientBuffer[depth];
          branchTaken = true;
        }
      } else
      {
        parseOperand(graphics, j, '>');
        if(errorFlag)
          return;
        if(leftOperand > maxX)
        {
          depth--;
        } else
        {
          bodyStart = coefficientBuffer[depth];
          branchTaken = true;
        }
      }
      return;
    }
    if(Calculator.exprChars[i] == '<')
    {
      if(Calculator.exprChars[i + 1] == '=')
      {
        parseOperand(graphics, j, '<');
        if(errorFlag)
          return;
        if(leftOperand < maxX || leftOperand == maxX)
        {
          depth--;
        } else
        {
          bodyStart = coefficientBuffer[depth];
          branchTaken = true;
        }
      } else
      {
        parseOperand(graphics, j, '<');
        if(errorFlag)
          return;
        if(leftOperand < maxX)
        {
          depth--;
        } else
        {
          bodyStart = coefficientBuffer[depth];
          branchTaken = true;
        }
      }
      return;
    }
    // A '!' with no '=' after it changes nothing.
    if(Calculator.exprChars[i] == '!')
    {
      if(Calculator.exprChars[i + 1] == '=')
      {
        parseOperand(graphics, j, '!');
        if(errorFlag)
          return;
        if(leftOperand == maxX)
        {
          bodyStart = coefficientBuffer[depth];
          branchTaken = true;
        } else
        {
          depth--;
        }
      }
    } else
    if(Calculator.exprChars[i] == '=')
    {
      parseOperand(graphics, j, '=');
      if(errorFlag)
        return;
      if(leftOperand == maxX)
      {
        depth--;
      } else
      {
        bodyStart = coefficientBuffer[depth];
        branchTaken = true;
      }
    }
  }

  // Looks up the name in derivativeLines among the '\r'-separated entries of keyCodeBuffer
  private boolean matchesTableTwo()
  {
    boolean flag = false;
    writePos = 1;
    matchPos = 0;
    do
    {
      if(keyCodeBuffer[writePos] == '\f' || derivativeLines[matchPos] == '\n')
        break;
      if(keyCodeBuffer[writePos] == derivativeLines[matchPos])
      {
        flag = true;
        matchPos++;
      } else
      {
        flag = false;
      }
      if(!flag)
      {
        for(writePos = writePos; keyCodeBuffer[writePos] != '\r' && keyCodeBuffer[writePos] != '\f' && writePos <= bufferSize2; writePos++);
        if(keyCodeBuffer[writePos] == '\f')
          return false;
        matchPos = 0;
      }
      if(flag && derivativeLines[matchPos] == '\n' && keyCodeBuffer[writePos] != '\f' && keyCodeBuffer[writePos + 1] != assignChar)
      {
        for(writePos = writePos; keyCodeBuffer[writePos] != '\r' && keyCodeBuffer[writePos] != '\f' && writePos <= bufferSize2; writePos++);
        if(keyCodeBuffer[writePos] == '\f')
          return false;
        matchPos = 0;
        flag = false;
      }
      writePos = writePos + 1;
    } while(true);
    writePos--;
    if(flag && derivativeLines[matchPos] == '\n')
    {
      for(writePos = writePos; keyCodeBuffer[writePos] != '\t' && keyCodeBuffer[writePos] != '\r'; writePos--);
      writePos++;
      assignStart = writePos;
      return true;
    } else
    {
      return false;
    }
  }

  // Replaces the value of an existing entry, or appends a new "name=value" entry
  private void updateTableTwo(Graphics graphics)
  {
    if(matchesTableTwo())
    {
      for(writePos = assignStart; keyCodeBuffer[writePos] != '=';)
        writePos++;

      writePos++;
      valueStart = writePos;
      readPos = writePos;
      for(; keyCodeBuffer[readPos] != '\r' && keyCodeBuffer[readPos] != '\f'; readPos++);

      for(writePos = readPos, readPos = 0; keyCodeBuffer[writePos] != '\f'; writePos++)
      {
        keyActionBuffer[readPos] = keyCodeBuffer[writePos];
        readPos++;
      }

      keyActionBuffer[readPos] = '\f';
      for(writePos = valueStart, readPos = 0; callBuffer[readPos] != '\n'; writePos++)
      {
        keyCodeBuffer[writePos] = callBuffer[readPos];
        readPos++;
      }

      for(readPos = 0; keyActionBuffer[readPos] != '\f'; writePos++)
      {
        keyCodeBuffer[writePos] = keyActionBuffer[readPos];
        readPos++;
      }

    } else
    {
      for(writePos = 0; keyCodeBuffer[writePos] != '\f'; writePos++);
      for(readPos = 0; derivativeLines[readPos] != '\n'; readPos++)
      {
        keyCodeBuffer[writePos] = derivativeLines[readPos];
        writePos++;
      }

      keyCodeBuffer[writePos] = '=';
      writePos++;
      for(readPos = 0; callBuffer[readPos] != '\n'; writePos++)
      {
        keyCodeBuffer[writePos] = callBuffer[readPos];
        readPos++;
      }

      keyCodeBuffer[writePos] = '\r';
      writePos++;
    }
    keyCodeBuffer[writePos] = '\f';
  }

  public boolean dirty = false;
  public static int messageIndex = 0;
  public static boolean debugMode = false;
  public boolean finished = false;
  public boolean blinkOn = false;
  public boolean enabled = true;
  public boolean editing = false;
  private boolean allEnabled[] = {
    true, true, true, true, true, true, true, true, true, true, 
    true, true, true, true, true, true, true, true, true, true
  };
  private boolean enabledFlags[] = {
    true, true, false, false, false, true, true, true, true, false, 
    false, true, false, true, false, false, false, false, false, false, 
    false, false, true, false, true, true, true, true, false, false
  };
  public boolean fitToWidth = false;
  public char quoteChar = '"';
  public short depth;
  /**
   * Indexed by depth, so it holds at most 20 levels.
   */
  public int coefficientBuffer[] = new int[20];
  public int caretPos;
  public boolean isNegative;
  public int afterBracketPos;
  public boolean ready;
  public double leftOperand;
  public double maxX;
  public boolean challengeOpen = false;
  public boolean clearRequested = false;
  public boolean found;
  public boolean branchTaken;
  public int bodyStart;
  public int bufferSize = 500;
  public char lineBuf[] = new char[bufferSize];
  public boolean evaluated;
  public static int exprEnd;
  public static int bufferSize2;
  public int argStart;
  public static char commandBuffer[];
  public static String commandText;
  public String errorMessage;
  public static char derivativeLines[];
  public static String initText;
  public static char callBuffer[];
  public int assignStart;
  public int valueStart;
  public int lastDegree;
  public int nameEnd;
  public static int bracketStart;
  public static boolean errorFlag;
  public boolean hasInvalidChar;
  public boolean debugCalls;
  public char assignChar;
  public static char spaceChar;
  public char separatorChar;
  public static char valueBuf[];
  public char altSourceChars[];
  public char keyCodeBuffer[];
  public char altUpdateBuffer2[];
  public char keyActionBuffer[];
}
